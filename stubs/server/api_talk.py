"""Discussions (see server.py): a lesson's list, a thread, posting, likes, deleting, reports.

DB["talk_discussions"] holds discussions (pid 0) and replies (pid = the discussion, the thread
root). cid is the lesson (type 1) or insight (type 2) discussed, likes the ids of users who like
it, at the authors it answers: [root author] for a reply to the discussion, [root author, reply
author] for a reply to a reply. DB["talk_reports"] keeps the reports received.
"""

from core import *


def _find(dis_id):
    return next((d for d in DB["talk_discussions"] if str(d["id"]) == str(dis_id)), None)


def _user(uid):
    return find_user(accountId=uid) or {}


def _sons(root):
    # newest first, as for the discussions
    return sorted((d for d in DB["talk_discussions"] if d["pid"] == root["id"]), key=lambda d: d["time"], reverse=True)


def _at(d):
    return [{"at_id": a, "at_nickname": _user(a).get("nickname", ""), "at_realname": _user(a).get("name", "")} for a in d["at"]]


def _row(d, me, detail):
    """A discussion or reply as the list (ClassTalkBean) or the thread (TalkDetailBean) reads it."""
    u = _user(d["uid"])
    row = {"id": d["id"], "uid": d["uid"], "time": d["time"], "content": d["content"],
           "likeCount": len(d["likes"]), "likeStatus": 1 if me in d["likes"] else 0}
    if detail:
        row.update(user_id=d["uid"], user_nickname=u.get("nickname", ""), user_realname=u.get("name", ""),
                   user_avatar=u.get("avatar"), is_delete=1 if d["uid"] == me else 0)
    elif d["pid"]:
        row.update(cid=d["pid"], nickname=u.get("nickname", ""), prealname=u.get("name", ""), pavatar=u.get("avatar"))
    else:
        row.update(nickname=u.get("nickname", ""), realname=u.get("name", ""), avatar=u.get("avatar"))
    if d["pid"]:
        row["at_user"] = _at(d)
    else:
        sons = _sons(d)
        row.update(count_sons=len(sons), sons=[_row(s, me, detail) for s in sons])
        if detail:
            row["type"] = d["type"]
    return row


def api_dis_list(req):
    me, f = req.user["accountId"], req.form
    items = [d for d in DB["talk_discussions"]
             if d["pid"] == 0 and str(d["cid"]) == f.get("id") and str(d["type"]) == f.get("type", "1")]
    items.sort(key=lambda d: d["time"], reverse=True)
    return ok({"content": {"items": [_row(d, me, False) for d in items]}})


def api_dis_detail(req):
    d = _find(req.path.rsplit("/", 1)[-1])
    if d is None or d["pid"]:
        return fail(0, "discussion not found")
    return ok(_row(d, req.user["accountId"], True))


def api_dis_push(req):
    f, me = req.form, req.user["accountId"]
    content = f.get("content", "").strip()
    if not content:
        return fail(0, "content required")
    new = {"id": next_id(DB["talk_discussions"], "id"), "uid": me, "content": content,
           "time": f.get("time") or now(), "likes": [], "at": []}
    if f.get("pid", "0") in ("", "0"):
        new.update(type=1, cid=int(f.get("id") or 0), pid=0)
    else:
        target = _find(f["pid"])
        if target is None:
            return fail(0, "discussion not found")
        root = _find(target["pid"]) if target["pid"] else target
        new.update(type=root["type"], cid=root["cid"], pid=root["id"],
                   at=[root["uid"]] if target is root else [root["uid"], target["uid"]])
    DB["talk_discussions"].append(new)
    return ok({"id": new["id"]})


def api_give_like(req):
    d, me = _find(req.form.get("dis_id")), req.user["accountId"]
    if d is None:
        return fail(0, "discussion not found")
    if me in d["likes"]:
        d["likes"].remove(me)
    else:
        d["likes"].append(me)
    return ok()


def api_delete(req):
    d = _find(req.form.get("dis_id"))
    if d is None or d["uid"] != req.user["accountId"]:
        return fail(0, "not allowed")
    DB["talk_discussions"] = [x for x in DB["talk_discussions"] if x is not d and x["pid"] != d["id"]]
    return ok()


def api_report(req):
    DB["talk_reports"].append({"report_url": req.form.get("report_url", ""), "report_user": req.form.get("report_user"),
                               "by": req.user["accountId"], "time": now()})
    log("REPORT %s %s" % (req.form.get("report_user"), req.form.get("report_url")))
    return ok()


ROUTES = {
    ("POST", API + "api/home/dislist"): (True, api_dis_list),
    ("GET", API + "api/home/disdetail/"): (True, api_dis_detail),
    ("POST", API + "api/home/dispush"): (True, api_dis_push),
    ("POST", API + "api/home/giveFavour"): (True, api_give_like),
    ("POST", API + "api/home/delete"): (True, api_delete),
    ("POST", API + "api/home/report/send"): (True, api_report),
}

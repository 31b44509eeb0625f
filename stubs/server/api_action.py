"""Topic actions: action plans, develop-others kits, invitations, and the static files (see server.py).

A topic is a study topic (DB["study_topics"]) with its lessons (DB["study_lessons"], each naming its
topic) and the discussion kits of DB["action_topics"].
"""

from core import *

STATIC = os.path.join(HERE, "static")


def topic(topic_id):
    t = next((t for t in DB["study_topics"] if str(t["topic_id"]) == str(topic_id)), None)
    if t is None:
        return None
    kits = next((k for k in DB["action_topics"] if k["topic_id"] == t["topic_id"]), {})
    return {"topic_id": t["topic_id"], "topic_en": t["name"][0], "topic_cn": t["name"][1], "arguments": kits.get("arguments", []),
            "lessons": [l for l in DB["study_lessons"] if l["topic_id"] == t["topic_id"]]}


def lesson_topic(lesson_id):
    lesson = next((l for l in DB["study_lessons"] if str(l["lesson_id"]) == str(lesson_id)), None)
    return topic(lesson["topic_id"]) if lesson else None


def argument(argument_id):
    for t in DB["action_topics"]:
        for a in t["arguments"]:
            if str(a["argument_id"]) == str(argument_id):
                return topic(t["topic_id"]), a
    return None, None


def my_plans(req):
    return [p for p in DB["action_plans"] if p["user"] == req.user["accountId"]]


def user_status(req, t):
    """1: has planned actions in the topic, 2: has used its kits (download or invitation), 3: both."""
    me, lessons = req.user["accountId"], [l["lesson_id"] for l in t["lessons"]]
    planned = any(p["lesson_id"] in lessons for p in my_plans(req))
    used = any(r["user"] == me and r["topic_id"] == t["topic_id"] for r in DB["action_records"] + DB["action_invitations"])
    return (1 if planned else 0) | (2 if used else 0)


def api_plan_list(req):
    t = topic(req.form.get("id"))
    if t is None:
        return ok([])
    plans = my_plans(req)
    items = [{"lesson_id": l["lesson_id"], "skill": lang_pick(req, *l["name"]),
              "content": [{k: p[k] for k in ("id", "content", "state", "start_time", "stop_time")}
                          for p in plans if p["lesson_id"] == l["lesson_id"]]} for l in t["lessons"]]
    return ok({"user_status": user_status(req, t),
               "content": {"topic_cn": t["topic_cn"], "topic_en": t["topic_en"], "items": items}})


def find_plan(req, plan_id):
    return next((p for p in my_plans(req) if str(p["id"]) == str(plan_id)), None)


def api_edit_action(req):
    form = req.form
    content = form.get("content", "").strip()
    if not content or lesson_topic(form.get("id")) is None:
        return fail(0, "content and lesson required")
    times = {"start_time": form.get("start_time", ""), "stop_time": form.get("stop_time", "")}
    if form.get("action_id"):
        plan = find_plan(req, form["action_id"])
        if plan is None:
            return fail(0, "no such action")
        plan.update(content=content, **times)
        return ok([])
    plan_id = next_id(DB["action_plans"], "id", 9000)
    DB["action_plans"].append(dict(id=plan_id, user=req.user["accountId"], lesson_id=int(form["id"]),
                                   content=content, state=1, **times))
    return ok(plan_id)


def api_delete_action(req):
    plan = find_plan(req, req.form.get("id"))
    if plan is None:
        return fail(0, "no such action")
    DB["action_plans"].remove(plan)
    return ok()


def api_action_state(req):
    plan = find_plan(req, req.form.get("id"))
    if plan is None or req.form.get("state") not in ("1", "2"):
        return fail(0, "no such action or state")
    plan["state"] = int(req.form["state"])
    return ok()


def api_dis_list(req):
    t = topic(req.form.get("id"))
    if t is None:
        return fail(0, "no such topic")
    items = [{"argument_id": a["argument_id"], "topic_id": t["topic_id"],
              "argument_title": lang_pick(req, a["title_en"], a["title_cn"]),
              "guide_content": lang_pick(req, a["guide_en"], a["guide_cn"]),
              "guide_path": a["guide_path"], "ppt_path": a["ppt_path"]} for a in t["arguments"]]
    return ok({"user_status": user_status(req, t), "content": {"items": items}})


def api_download_record(req):
    t, a = argument(req.form.get("argument_id"))
    if a is None:
        return fail(0, "no such discussion")
    DB["action_records"].append({"user": req.user["accountId"], "topic_id": t["topic_id"],
                                 "argument_id": a["argument_id"], "cate": int(req.form.get("cate", 1))})
    return ok()


def api_invite(req):
    t, a = argument(req.path.rsplit("/", 1)[-1])
    if a is None:
        return fail(0, "no such discussion")
    return ok({"invitation": lang_pick(req, a["invitation_en"], a["invitation_cn"]), "topic_id": t["topic_id"],
               "topic_cn_name": t["topic_cn"], "topic_en_name": t["topic_en"], "argument_id": a["argument_id"],
               "argument_title": lang_pick(req, a["title_en"], a["title_cn"])})


def api_send_invite(req):
    body = req.json or {}
    t, a = argument(body.get("argument_id"))
    if a is None or not body.get("user") or not body.get("location") or not body.get("start_time"):
        return fail(0, "discussion, invitees, location and time required")
    invitation = {k: body.get(k) for k in ("location", "start_time", "stop_time", "content", "user")}
    invitation.update(user_from=req.user["accountId"], topic_id=t["topic_id"], argument_id=a["argument_id"])
    DB["action_invitations"].append(invitation)
    return ok()


def static_file(req):
    """A file under stubs/server/static/ (raw bytes), or None (404)."""
    path = os.path.realpath(os.path.join(STATIC, req.path[len("/static/"):]))
    if not path.startswith(STATIC + os.sep) or not os.path.isfile(path):
        return None
    with open(path, "rb") as f:
        return f.read()


ROUTES = {
    ("POST", API + "api/home/discussion/sklist"): (True, api_plan_list),
    ("POST", API + "api/home/actions/edit"): (True, api_edit_action),
    ("POST", API + "api/home/actions/delete"): (True, api_delete_action),
    ("POST", API + "api/home/actions/state"): (True, api_action_state),
    ("POST", API + "api/home/discussion/dislist"): (True, api_dis_list),
    ("POST", API + "api/home/discussion/downloadrecord"): (True, api_download_record),
    ("GET", API + "api/home/invite/"): (True, api_invite),
    ("POST", API + "api/home/send_invitation"): (True, api_send_invite),
    ("GET", "/static/"): (False, static_file),
}

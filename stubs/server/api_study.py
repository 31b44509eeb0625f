"""Study tab and My Journey (see server.py): learning paths, core concepts, topics, the journey
module config (id 5), learning time, classmates, reflections, favourites and comments.

Names given as [en, zh] are answered in the request's clientlang (1 en, 2 zh). Paths have a
track and "plan" (in the learner's plan); topics a group; concept tags their sources as
[id, type] (1 topic, 3 path). DB["study_users"] join DB["users"]; the group of
DB["study_big_group"] also has one classmate for each first x last name. DB["study_rethinks"]
rows [rethink_id, uid, is_draft (1 posted, 2 note), insight_id, practice_id, is_recommend,
updated_at, rethink] (answers to practices of earlier weeks, titled in DB["study_practice_titles"])
join the content pages' DB["web_rethinks"]. Favourites: lessons in
DB["study_lesson_favourites"] (uid -> [[id, time]]), insights in the Today tab's
DB["today_collected"]; comments are the user's DB["talk_discussions"].
"""

from core import *
from api_talk import _find
from api_today import COVER

DB["users"] += DB.pop("study_users")
BIG = DB["study_big_group"]
# the reflections of earlier weeks join those the content pages keep
DB.setdefault("web_rethinks", []).extend(dict(zip(("rethink_id", "user", "is_draft", "insight_id", "practice_id", "is_recommend",
                                                  "updated_at", "rethink"), r)) for r in DB.pop("study_rethinks"))
MEMBERS = [{"accountId": 200000 + n, "name": f + " " + l, "email": (f + "." + l).lower() + "@open.example", "groupId": BIG["groupId"]}
           for n, (f, l) in enumerate((f, l) for f in BIG["first"] for l in BIG["last"])]


def _name(req, pair):
    return lang_pick(req, *pair)


def _icon(req, kind):
    return req.base + "/static/study/%s.png" % kind


def _path(req, p):
    return {"pathId": p["pathId"], "pathName": _name(req, p["name"]), "icon": _icon(req, "path")}


def _topic(topic_id):
    return next((t for t in DB["study_topics"] if t["topic_id"] == topic_id), None)


def _insight(insight_id):
    return next((i for i in DB.get("today_insights", []) if str(i["insight_id"]) == str(insight_id)), {})


def _lesson(lesson_id):
    return next((l for l in DB["study_lessons"] if l["lesson_id"] == int(lesson_id)), None)


# ---- Study tab ------------------------------------------------------------------------------

def api_learn_plan(req):
    return ok([_path(req, p) for p in DB["study_paths"] if p["plan"]])


def api_learn_tracks(req):
    return ok([{"name": _name(req, track), "sub_option": [_path(req, p) for p in DB["study_paths"] if p["track"] == n]}
               for n, track in enumerate(DB["study_tracks"])])


def api_all_topics(req):
    return ok([{"name": _name(req, group), "topic": [
        {"topic_id": t["topic_id"], "topic_name": _name(req, t["name"]), "topic_icon": _icon(req, "topic"), "show": t["show"]}
        for t in DB["study_topics"] if t["group"] == n]} for n, group in enumerate(DB["study_topic_groups"])])


def api_core(req):
    return ok([{"tag_id": t["tag_id"], "tag_name": _name(req, t["name"]), "tag_icon": _icon(req, "tag"), "source_count": len(t["sources"])}
               for t in DB["study_tags"]])


def api_core_sources(req):
    tag = next((t for t in DB["study_tags"] if str(t["tag_id"]) == req.path.rsplit("/", 1)[-1]), None)
    if tag is None:
        return fail(0, "no such concept")
    rows = []
    for source_id, kind in tag["sources"]:
        if kind == 1:
            t = _topic(source_id)
            rows.append({"source_id": source_id, "source_type": 1, "title": _name(req, t["name"]),
                         "icon": _icon(req, "topic"), "show": t["show"]})
        else:
            p = _path(req, next(p for p in DB["study_paths"] if p["pathId"] == source_id))
            rows.append({"source_id": source_id, "source_type": 3, "title": p["pathName"], "icon": p["icon"], "show": True})
    return ok(rows)


# ---- My Journey -----------------------------------------------------------------------------

def api_module_journey(req):
    return ok({"page": [dict(m, name=lang_pick(req, m["en_name"], m["zh_name"]), icon="study/journey.png") for m in DB["study_journey_modules"]]})


def api_learn_time(req):
    return ok({"time": DB["study_learn_time"].get(uid_of(req), 0)})


def _classmates(req):
    me = req.user
    return sorted((u for u in DB["users"] + MEMBERS if u.get("groupId") == me.get("groupId") and u is not me),
                  key=lambda u: u["name"].lower())


def _mate(u):
    row = {k: u.get(k, "") for k in ("nickname", "avatar", "position", "sector", "sector_f", "email", "personal_signature", "resume")}
    row.update(userId=u["accountId"], realname=u["name"])
    return row


def api_classmate_count(req):
    return ok({"count": len(_classmates(req))})


def api_classmates(req):
    """Without start: grouped by initial ("_AA" for names not starting with A-Z); with start:
    one page (limit) of the names containing search."""
    mates = _classmates(req)
    if "start" not in req.form:
        groups = {}
        for u in mates:
            initial = u["name"][:1].upper()
            groups.setdefault(initial if "A" <= initial <= "Z" else "_AA", []).append(_mate(u))
        return ok(groups)
    word = req.form.get("search", "").lower()
    start, limit = int(req.form["start"]), int(req.form.get("limit", 100))
    return ok([_mate(u) for u in mates if word in u["name"].lower()][start:start + limit])


def api_practice_list(req):
    """The reflections kept by the content pages (DB["web_rethinks"]), newest first, a page at a time."""
    draft, limit, page = int(req.form.get("is_draft", 1)), int(req.form.get("limit", 20)), int(req.form.get("page", 1))
    rows = sorted((r for r in DB["web_rethinks"] if r["user"] == req.user["accountId"] and r["is_draft"] == draft),
                  key=lambda r: r["updated_at"], reverse=True)
    items = []
    for r in rows[(page - 1) * limit:page * limit]:
        insight, practice = _insight(r["insight_id"]), DB.get("web_practices", {}).get(str(r["insight_id"]))
        title = DB["study_practice_titles"].get(str(r["practice_id"])) or [practice["title_en"], practice["title_cn"]]
        items.append({k: r[k] for k in ("rethink_id", "rethink", "is_recommend", "updated_at", "practice_id", "insight_id")})
        items[-1].update(insight_title=_name(req, [insight.get("insight_en", ""), insight.get("insight_cn", "")]),
                         practice_title=_name(req, title), is_skip=1 if insight else 2)
    return ok({"count": len(rows), "page": str(page), "limit": str(limit), "list": items})


def _favourites(req):
    rows = []
    for lesson_id, when in DB["study_lesson_favourites"].get(uid_of(req), []):
        lesson = _lesson(lesson_id)
        topic = _topic(lesson["topic_id"])
        rows.append({"lesson_id": lesson_id, "lesson_name": _name(req, lesson["name"]), "en_lesson_name": lesson["name"][0],
                     "zh_lesson_name": lesson["name"][1], "teaser": lesson["teaser"], "topic_id": topic["topic_id"],
                     "topic_name": _name(req, topic["name"]), "en_topic_name": topic["name"][0], "zh_topic_name": topic["name"][1],
                     "topic_icon": _icon(req, "topic"), "cover": "", "collected_time": when,
                     "insight_cate": None, "insight_type": None})
    for insight_id in DB.get("today_collected", {}).get(uid_of(req), []):
        i = _insight(insight_id)
        rows.append({"insight_id": int(insight_id), "insight_title": _name(req, [i["insight_en"], i["insight_cn"]]),
                     "en_insight_title": i["insight_en"], "zh_insight_title": i["insight_cn"], "insight_synopsis": i["insight_synopsis"],
                     "cover": COVER % req.base, "topic_id": i["topic_id"],
                     "topic_name": _name(req, [i["topic_en"], i["topic_cn"]]), "en_topic_name": i["topic_en"], "zh_topic_name": i["topic_cn"],
                     "topic_icon": _icon(req, "topic"), "collected_time": "",
                     "insight_type": int(i["type"]), "insight_cate": int(i["cate"])})
    topics = {r["topic_id"]: {"topic_id": r["topic_id"], "topic_name": r["topic_name"], "topic_icon": r["topic_icon"]} for r in rows}
    return {"content": rows, "topicList": list(topics.values())}


def _comments(req):
    me = req.user["accountId"]
    rows = []
    for d in sorted((d for d in DB.get("talk_discussions", []) if d["uid"] == me), key=lambda d: d["time"], reverse=True):
        root = _find(d["pid"]) if d["pid"] else d
        if root["type"] == 1:
            source = _lesson(root["cid"])
            topic = _topic(source["topic_id"])
            row = {"lesson_id": root["cid"], "insight_id": 0, "insight_cate": None, "source_name": _name(req, source["name"]),
                   "topic_name": _name(req, topic["name"]), "topic_icon": _icon(req, "topic"),
                   "cover": "", "lesson_dis_content": d["content"]}
        else:
            i = _insight(root["cid"])
            row = {"lesson_id": 0, "insight_id": root["cid"], "insight_cate": int(i["cate"]),
                   "source_name": _name(req, [i["insight_en"], i["insight_cn"]]), "topic_name": _name(req, [i["topic_en"], i["topic_cn"]]),
                   "topic_icon": _icon(req, "topic"), "cover": COVER % req.base,
                   "insight_dis_content": d["content"]}
        at = find_user(accountId=d["at"][-1]) if d["at"] else None
        row.update(pid=d["id"], ppid=d["pid"], dis_time=d["time"],
                   liked=[{"avatar": u.get("avatar", "")} for u in DB["users"] if u["accountId"] in d["likes"]],
                   at_user={"at_id": at["accountId"], "at_username": at.get("nickname", ""), "at_realname": at["name"]} if at else None)
        rows.append(row)
    return {"uid": me, "uname": req.user["name"], "user_img": req.user.get("avatar", ""), "dis_data": rows}


def api_my_trip(req):
    kind = req.form.get("type")
    if kind == "9":
        return ok(_favourites(req))
    if kind == "4":
        return ok(_comments(req))
    return fail(0, "unknown type")


def api_lesson_collect(req):
    """Toggles the lesson favourite."""
    lesson_id = req.form.get("lesson_id", "")
    if not lesson_id.isdigit() or _lesson(lesson_id) is None:
        return fail(0, "no such lesson")
    favourites = DB["study_lesson_favourites"].setdefault(uid_of(req), [])
    kept = [f for f in favourites if f[0] != int(lesson_id)]
    if len(kept) == len(favourites):
        kept.append([int(lesson_id), now()])
    favourites[:] = kept
    return ok()


ROUTES = {
    ("GET", API + "api/learnPath/getLearnPathList"): (True, api_learn_plan),
    ("GET", API + "api/learnPath/getLearnPathList2"): (True, api_learn_tracks),
    ("GET", API + "api/home/resource/sortDefault"): (True, api_all_topics),
    ("GET", API + "api/home/resource/sortSystem"): (True, api_core),
    ("GET", API + "api/home/resource/newSortSystemSource/"): (True, api_core_sources),
    ("GET", API + "api/system/module/5"): (True, api_module_journey),
    ("GET", API + "xapi/learner/learnTimeCount"): (True, api_learn_time),
    ("GET", API + "api/home/trip/classmateCount"): (True, api_classmate_count),
    ("POST", API + "api/home/trip/classmate"): (True, api_classmates),
    ("GET", API + "api/weeklyselection/practiceList"): (True, api_practice_list),
    ("POST", API + "api/home/trip/mytrip"): (True, api_my_trip),
    ("POST", API + "api/home/usercollect"): (True, api_lesson_collect),
}

"""Main screen and Today tab (see server.py): version check, last study, unread count, the Today
module config (id 3), weekly selection, program news and videos, insights and their favourites.

DB["today_insights"]: the insights; those with weekly_days_ago are the weekly selections (pushed
that many days before today), those with cate "3" are company insights of their groupId.
DB["today_collected"] / DB["today_study_status"]: per user, the collected insight ids and the
weekly study status (1 studied, 2 studied and reflected).
"""
import datetime

from core import *

SWAPS = {}  # user id -> how many insight batches were served
COVER = "%s/static/today/cover.png"  # one picture stands for every cover


def _pushed(insight):
    day = datetime.date.today() - datetime.timedelta(days=insight["weekly_days_ago"])
    return day.strftime("%Y-%m-%d 08:00:00")


def _insight(req, insight):
    row = {k: v for k, v in insight.items() if k not in ("weekly_days_ago", "groupId")}
    row["cover"] = COVER % req.base
    row["is_collection"] = 1 if insight["insight_id"] in DB["today_collected"].get(uid_of(req), []) else 0
    return row


def _weekly():
    return sorted((i for i in DB["today_insights"] if "weekly_days_ago" in i), key=lambda i: i["weekly_days_ago"])


def api_version(req):
    return ok(DB["today_version"])


def api_last_study(req):
    last = DB["today_last_study"].get(uid_of(req))
    return ok(last) if last else fail(0, "nothing studied yet")


def api_unread(req):
    return ok({"count": DB["today_unread"].get(uid_of(req), 0)})


def api_module_today(req):
    return ok({"page": DB["today_modules"]})


def api_read_plan(req):
    weekly = _weekly()
    if not weekly:
        return ok(None)
    row = _insight(req, weekly[0])
    row.update(push_time=_pushed(weekly[0]), is_nowweek=1 if weekly[0]["weekly_days_ago"] < 7 else 0)
    return ok(row)


def api_past_list(req):
    status = DB["today_study_status"].get(uid_of(req), {})
    return ok([{"insight_id": int(i["insight_id"]), "cate": i["cate"], "title": i["title"], "insight_synopsis": i["insight_synopsis"],
                "cover": COVER % req.base, "push_time": _pushed(i),
                "studyStaus": status.get(i["insight_id"], 0)} for i in _weekly()])


def api_group_index(req):
    start, limit = int(req.form.get("start", 0)), int(req.form.get("limit", 10))
    if req.form.get("type") == "1":
        items = [dict(n, news_cover_public=req.base + "/static/" + n["news_cover"]) for n in DB["today_news"]]
    else:
        items = [dict({k: v for k, v in p.items() if k != "playCount"}, group_video_cover_public=req.base + "/static/" + p["group_video_cover"])
                 for p in DB["today_programs"]]
    items.sort(key=lambda i: i["release_time"], reverse=True)
    return ok({"items": items[start:start + limit]})


def api_program_videos(req):
    return ok([{"group_video_id": p["group_video_id"], "playCount": p["playCount"]} for p in DB["today_programs"]])


def api_insight_list(req):
    pool = [i for i in DB["today_insights"] if i["cate"] != "3"]
    turn = SWAPS.get(uid_of(req), 0)
    SWAPS[uid_of(req)] = turn + 1
    start = turn * 3 % len(pool)
    return ok([_insight(req, i) for i in (pool + pool)[start:start + 3]])


def api_company_insight(req):
    group = req.user.get("groupId")
    rows = [i for i in DB["today_insights"] if i["cate"] == "3" and i.get("groupId") == group]
    return ok({"companyInsight": DB["today_company_title"].get(str(group), ""),
               "content": [{"insight_id": int(i["insight_id"]), "title": i["title"], "insight_synopsis": i["insight_synopsis"],
                            "cover_public": COVER % req.base} for i in rows]})


def api_collect_insight(req):
    insight_id = str(req.form.get("id", ""))
    if not any(i["insight_id"] == insight_id for i in DB["today_insights"]):
        return fail(0, "no such insight")
    collected = DB["today_collected"].setdefault(uid_of(req), [])
    if insight_id in collected:
        collected.remove(insight_id)
    else:
        collected.append(insight_id)
    return ok({"IS_COLLECTION": 2 if insight_id in collected else 1})


def apk(req):
    """The update package (a stand-in file) at /android/v<version>/<name>.apk, the address the
    main screen hands to the download manager, for the version the check offers; else 404."""
    if not (req.path.startswith("/android/v%s/" % DB["today_version"]["version"]) and req.path.endswith(".apk")):
        return None
    with open(os.path.join(HERE, "static", "today", "update.apk"), "rb") as f:
        return f.read()


ROUTES = {
    ("GET", API + "api/home/version_detection/1"): (True, api_version),
    ("GET", API + "api/laststudy"): (True, api_last_study),
    ("GET", API + "api/home/trip/notificationCount"): (True, api_unread),
    ("GET", API + "api/system/module/3"): (True, api_module_today),
    ("GET", API + "api/weeklyselection/recent"): (True, api_read_plan),
    ("GET", API + "api/weeklyselection/pastList"): (True, api_past_list),
    ("POST", API + "api/home/groupIndexList"): (True, api_group_index),
    ("GET", API + "api/home/newslist/video"): (True, api_program_videos),
    ("GET", API + "api/home/insights/list"): (True, api_insight_list),
    ("GET", API + "api/home/companyInsight"): (True, api_company_insight),
    ("POST", API + "api/home/insights/usercollect"): (True, api_collect_insight),
    ("GET", "/android/"): (False, apk),
}

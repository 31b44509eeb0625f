"""Content pages (see server.py): an insight's practice and the reflections saved on it, the video
player's play address by definition, and the program-video play count.

DB["web_practices"]: the practice of each insight (by insight id) with its prompt in both
languages; DB["web_rethinks"]: the reflections saved (is_draft 1 published, 2 a private note);
DB["web_videos"]: the videos by "<video type>:<id>" (5 a program video, 2 an insight video), whose
files and subtitles are under static/web/.
"""

from core import *


def _rethink(req, practice_id):
    mine = [r for r in DB["web_rethinks"] if r["user"] == req.user["accountId"] and r["practice_id"] == practice_id]
    return mine[-1] if mine else None


def api_practice(req):
    p = DB["web_practices"].get(str(req.form.get("insight_id")))
    if p is None:
        return fail(0, "no practice")
    r = _rethink(req, p["practice_id"])
    return ok({"practice_id": p["practice_id"], "is_recommend": p["is_recommend"], "title": lang_pick(req, p["title_en"], p["title_cn"]),
               "practice": lang_pick(req, p["practice_en"], p["practice_cn"]), "practice_rethink": r["rethink"] if r else ""})


def api_practice_save(req):
    f = req.form
    p = DB["web_practices"].get(str(f.get("insight_id")))
    text = f.get("practice_rethink", "").strip()
    if p is None or str(p["practice_id"]) != f.get("practice_id") or not text or f.get("is_draft") not in ("1", "2"):
        return fail(0, "practice, text and is_draft 1 or 2 required")
    r = _rethink(req, p["practice_id"])
    if r is None:
        r = {"rethink_id": next_id(DB["web_rethinks"], "rethink_id"), "user": req.user["accountId"], "insight_id": int(f["insight_id"]),
             "practice_id": p["practice_id"]}
        DB["web_rethinks"].append(r)
    r.update(rethink=text, is_draft=int(f["is_draft"]), is_recommend=int(f.get("is_recommend") or 0),
             updated_at=now())
    return ok()


def _video(req, kind, video_id):
    return DB["web_videos"].get("%s:%s" % (kind, video_id))


def api_video_play(req):
    """The play address in the definition asked for (1 380p, 2 480p, 3 720p), with the video's details."""
    v = _video(req, req.form.get("type"), req.form.get("videoId"))
    if v is None or req.form.get("definition") not in ("1", "2", "3"):
        return fail(0, "no such video or definition")
    static = req.base + "/static/web/"
    return ok({"videoId": int(req.form["videoId"]), "playUrl": static + v["file"] + "?definition=" + req.form["definition"],
               "title": lang_pick(req, v["title_en"], v["title_cn"]), "videoCover": static + v["cover"], "videoSize": v["size"],
               "subtitleEn": static + v["sub_en"] if v.get("sub_en") else "", "subtitleCn": static + v["sub_cn"] if v.get("sub_cn") else ""})


def api_video_count(req):
    program = next((p for p in DB.get("today_programs", []) if str(p["group_video_id"]) == req.form.get("video_id")), None)
    if program is None:
        return fail(0, "no such program video")
    program["playCount"] += 1
    return ok()


ROUTES = {
    ("GET", API + "api/weeklyselection/practice"): (True, api_practice),
    ("POST", API + "api/weeklyselection/practiceSave"): (True, api_practice_save),
    ("POST", API + "api/home/videoPlay"): (True, api_video_play),
    ("POST", API + "api/home/programVideoCount"): (True, api_video_count),
}

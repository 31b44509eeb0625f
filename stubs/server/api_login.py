"""Log in, module config, phone binding and the xAPI statement store (see server.py)."""
from core import *


# ---- handlers: (request) -> JSON body ------------------------------------------------------

def api_login(req):
    form = req.form
    user = find_user(phone=form.get("phone")) if form.get("phone") else find_user(email=form.get("email"))
    if user is None or user["password"] != form.get("password"):
        return fail(0, "wrong account or password")
    if user.get("disabled"):
        return fail(82, "account disabled")
    token = new_token(user)
    if not user.get("phone"):
        return fail(8888, "phone not bound", login_data(user, token))
    return ok(login_data(user, token))


def api_detection(req):
    return ok({"page": DB["modules"]["main"]}, public_url=req.base + "/static/")


def api_token(req):
    return {"code": 1, "msg": "ok", "lang": "en" if req.user.get("langcode", 1) == 1 else "zh_cn"}


def api_send_bind_phone_code(req):
    phone = req.form.get("phone", "")
    if not phone:
        return fail(0, "phone required")
    other = find_user(phone=phone)
    if other is not None and other["accountId"] != req.user["accountId"]:
        return fail(1123, "phone taken")
    send_code(phone)
    return ok()


def api_bind_phone_finish(req):
    phone = req.form.get("phone", "")
    if not phone or CODES.get(phone) != req.form.get("code"):
        return fail(0, "wrong code")
    del CODES[phone]
    req.user["phone"] = phone
    return ok()


def xapi_post(req):
    statements = req.json if isinstance(req.json, list) else [req.json]
    ids = []
    for statement in statements:
        statement.setdefault("id", str(uuid.uuid4()))
        statement["stored"] = time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())
        STATEMENTS.append(statement)
        ids.append(statement["id"])
    return ids


def xapi_get(req):
    return {"count": len(STATEMENTS), "statements": STATEMENTS}


ROUTES = {
    ("POST", API + "passport/login"): (False, api_login),
    ("GET", API + "api/system/detection"): (True, api_detection),
    ("GET", API + "api/android/check"): (True, api_token),
    ("POST", API + "passport/send/changePhone"): (True, api_send_bind_phone_code),
    ("POST", API + "passport/changePhone"): (True, api_bind_phone_finish),
    ("POST", "/xapi/statements"): (False, xapi_post),
    ("GET", "/xapi/statements"): (False, xapi_get),
}



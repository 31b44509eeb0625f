"""Personal centre and account screens (see server.py): the profile and its edits, the avatar
upload (an OSS bucket that takes unsigned puts and runs their upload callback), contact e-mail,
password check and change, forgotten password, contact details, the sign-up form and the
partner sign-in service (reached through ServerSetting as /sign_in).

DB["account_partners"]: partner accounts by type; the first sign-in adds the partner's learner
(accountId 19, which the app treats as a partner account) to DB["users"].
"""
import base64
import hashlib
import re
from urllib.parse import parse_qs, quote, urlparse

from core import *

BUCKET = "hmm-avatar"
OBJECTS = {}       # "/bucket/key" -> bytes put
VERIFIED = set()   # phones and e-mails whose forgotten-password code was checked


def _profile(user):
    keys = ("avatar", "name", "nickname", "position", "sector", "sector_f", "personal_signature", "resume", "phone")
    data = {k: user.get(k, "") for k in keys}
    data.update(realname=user["name"], email=user.get("comm_email") or user.get("email", ""))
    return data


def api_myinfo(req):
    return ok(_profile(req.user))


def api_change_info(req):
    fields = {k: v.strip() for k, v in req.form.items() if k in ("nickname", "personal_signature", "resume")}
    if not fields:
        return fail(0, "nothing to change")
    req.user.update(fields)
    return ok(_profile(req.user))


# ---- avatar: upload parameters, the bucket, the upload callback ----------------------------

def api_post_file(req):
    uid = str(req.user["accountId"])
    return ok({"host": req.base, "bucketName": BUCKET, "dir": "avatar/" + uid,
               "callbackUrl": req.base + API + "api/app/user/ossCallback",
               "callbackBodyType": "application/x-www-form-urlencoded",
               "callbackBody": "bucket=${bucket}&object=${object}&size=${size}&uid=${x:uid}",
               "callback_value": {"x:uid": uid}})


def _header_json(req, name):
    value = req.headers.get(name)
    return json.loads(base64.b64decode(value).decode("utf-8")) if value else {}


def oss_put(req):
    """OSS PutObject, path style (/bucket/key): keeps the object, then answers what the upload
    callback (x-oss-callback, with its x-oss-callback-var variables) returns, as OSS does."""
    OBJECTS[req.path] = req.raw
    callback = _header_json(req, "x-oss-callback")
    if not callback:
        return ok()
    values = dict(_header_json(req, "x-oss-callback-var"), bucket=BUCKET, size=str(len(req.raw)),
                  object=req.path[len("/" + BUCKET + "/"):], mimeType=req.headers.get("Content-Type", ""))
    body = re.sub(r"\$\{([^}]+)\}", lambda m: quote(values.get(m.group(1), ""), safe="/"), callback["callbackBody"])
    req.form = {k: v[-1] for k, v in parse_qs(body).items()}
    route = ROUTES.get(("POST", urlparse(callback["callbackUrl"]).path))
    return route[1](req) if route else fail(0, "callback failed")


def api_oss_callback(req):
    user = find_user(accountId=req.form.get("uid"))
    if user is None or "/" + req.form.get("bucket", "") + "/" + req.form.get("object", "") not in OBJECTS:
        return fail(0, "unknown upload")
    user["avatar"] = req.base + "/" + req.form["bucket"] + "/" + req.form["object"]
    return ok({"uploadPath": user["avatar"]})


def oss_get(req):
    return OBJECTS.get(req.path)


# ---- contact e-mail, password ----------------------------------------------------------------

def api_send_email_code(req):
    email = req.form.get("comm_email", "").lower()
    if "@" not in email:
        return fail(0, "e-mail required")
    if any(u is not req.user and email in (u.get("email", "").lower(), u.get("comm_email", "").lower()) for u in DB["users"]):
        return fail(499, "e-mail taken")
    send_code(email)
    return ok()


def api_bind_email(req):
    email = req.form.get("comm_email", "").lower()
    if not email or CODES.get(email) != req.form.get("code"):
        return fail(0, "wrong code")
    del CODES[email]
    req.user["comm_email"] = email
    return ok()


def _good_password(password):
    return 6 <= len(password) <= 16 and " " not in password


def api_check_pwd(req):
    return ok() if req.form.get("password") == req.user["password"] else fail(0, "wrong password")


def api_change_pwd(req):
    new = req.form.get("nowPassword", "")
    if req.form.get("prevPassword") != req.user["password"]:
        return fail(0, "wrong password")
    if new != req.form.get("rePassword") or not _good_password(new):
        return fail(0, "new password not accepted")
    req.user["password"] = new
    return ok()


# ---- forgotten password (no token) -----------------------------------------------------------

def _account(req):
    """(target the code goes to, user) of the phone or e-mail in the form."""
    target = req.form.get("phone") or req.form.get("email", "").lower()
    key = "phone" if req.form.get("phone") else "email"
    return target, find_user(**{key: target})


def api_send_forgot_code(req):
    target, user = _account(req)
    if user is None:
        return fail(0, "no such account")
    if user.get("disabled"):
        return fail(82, "account disabled")
    send_code(target)
    return ok()


def api_check_code(req):
    target, user = _account(req)
    if user is None or CODES.get(target) != req.form.get("code"):
        return fail(0, "wrong code")
    del CODES[target]
    VERIFIED.add(target)
    return ok()


def api_reset_pwd(req):
    target, user = _account(req)
    password = req.form.get("password", "")
    if user is None or target not in VERIFIED:
        return fail(0, "code not checked")
    if password != req.form.get("rpassword") or not _good_password(password):
        return fail(0, "password not accepted")
    VERIFIED.discard(target)
    user["password"] = password
    return ok()


# ---- contact details, sign-up, partner sign-in (no token) ------------------------------------

def api_contact_us(req):
    contact = DB["account_contacts"].get(req.form.get("type", "0"))
    return ok(contact) if contact else fail(0, "no contact for this type")


def api_sign_up(req):
    keys = ("uname", "company_name", "sex", "position", "email", "tel", "apply_reason", "agree_recommend")
    form = {k: req.form.get(k, "").strip() for k in keys}
    if not all(form.values()):
        return fail(0, "all fields required")
    if not re.match(r"^[\w\-]+(\.[\w\-]+)*@[\w\-]+(\.[\w\-]+)*\.[^\W\d_]{2,}$", form["email"]):
        return fail(30002, "bad e-mail")
    if any(s["email"] == form["email"].lower() for s in DB["account_sign_ups"]):
        return fail(30001, "already submitted")
    form["email"] = form["email"].lower()
    DB["account_sign_ups"].append(form)
    log("SIGNUP %s" % form["email"])
    return ok()


def partner_sign_in(req):
    for partner in DB["account_partners"]:
        if (str(partner["type"]) == req.form.get("type") and partner["username"] == req.form.get("username")
                and hashlib.md5(partner["password"].encode("utf-8")).hexdigest() == req.form.get("password")):
            user = find_user(accountId=partner["user"]["accountId"])
            if user is None:
                user = dict(partner["user"])
                DB["users"].append(user)
            return {"code": 10001, "msg": "ok", "data": login_data(user, new_token(user))}
    return {"code": 10002, "msg": "wrong account or password", "data": None}


ROUTES = {
    ("GET", API + "api/myinfo"): (True, api_myinfo),
    ("POST", API + "api/myinfo"): (True, api_change_info),
    ("POST", API + "api/app/user/postFileV2"): (True, api_post_file),
    ("POST", API + "api/app/user/ossCallback"): (False, api_oss_callback),
    ("PUT", "/" + BUCKET + "/"): (False, oss_put),
    ("GET", "/" + BUCKET + "/"): (False, oss_get),
    ("POST", API + "api/changecommemail"): (True, api_send_email_code),
    ("POST", API + "api/dochangecommemail"): (True, api_bind_email),
    ("POST", API + "api/app/user/validatePwd"): (True, api_check_pwd),
    ("POST", API + "api/change/password"): (True, api_change_pwd),
    ("POST", API + "passport/send/frogotpassword"): (False, api_send_forgot_code),
    ("POST", API + "passport/void/code"): (False, api_check_code),
    ("POST", API + "passport/reset/password"): (False, api_reset_pwd),
    ("GET", API + "getContentUsinfo"): (False, api_contact_us),
    ("POST", API + "api/home/newSignUp"): (False, api_sign_up),
    ("POST", "/sign_in"): (False, partner_sign_in),
}

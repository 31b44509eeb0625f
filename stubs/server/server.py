#!/usr/bin/env python3
"""Stand-in for the app's API server, its xAPI statement store and the partner sign-in service
(none of them can be had here). One small program on loopback: it serves the paths the app calls,
with the envelope the app's beans read ({"code": 1, "data": ...}), from seed.json beside it, and
keeps what the requests change while it runs. Codes it "sends" are written to its log (stdout).

Usage: server.py [port]   (port 0 or none: a free port; the first line printed is "PORT <n>")
"""
import json
import os
import random
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

API = "/20181219/"
HERE = os.path.dirname(os.path.abspath(__file__))

with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
    DB = json.load(f)
LOCK = threading.Lock()
SESSIONS = {}      # token -> user id
CODES = {}         # phone or e-mail -> code sent
STATEMENTS = []    # xAPI statements received


def log(*args):
    print(*args, flush=True)


def ok(data=None, **extra):
    body = {"code": 1, "msg": "ok", "data": data}
    body.update(extra)
    return body


def fail(code, msg, data=None):
    return {"code": code, "msg": msg, "data": data}


def login_data(user, token):
    keys = ("accountId", "name", "email", "accountName", "groupId", "groupName", "sector", "sector_f", "langcode")
    data = {k: user[k] for k in keys if k in user}
    data["usr_token"] = token
    return data


def new_token(user):
    token = uuid.uuid4().hex
    SESSIONS[token] = user["accountId"]
    return token


def find_user(**match):
    for user in DB["users"]:
        if all(v and str(user.get(k, "")).lower() == str(v).lower() for k, v in match.items()):
            return user
    return None


def send_code(target):
    code = "%06d" % random.randint(0, 999999)
    CODES[target] = code
    log("CODE %s %s" % (target, code))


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


# path -> (method, needs token, handler)
ROUTES = {
    ("POST", API + "passport/login"): (False, api_login),
    ("GET", API + "api/system/detection"): (True, api_detection),
    ("GET", API + "api/android/check"): (True, api_token),
    ("POST", API + "passport/send/changePhone"): (True, api_send_bind_phone_code),
    ("POST", API + "passport/changePhone"): (True, api_bind_phone_finish),
    ("POST", "/xapi/statements"): (False, xapi_post),
    ("GET", "/xapi/statements"): (False, xapi_get),
}


class Request:
    def __init__(self, handler, method):
        url = urlparse(handler.path)
        self.path = url.path
        self.query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        self.headers = handler.headers
        self.base = "http://%s:%d" % handler.server.server_address[:2]
        length = int(handler.headers.get("Content-Length") or 0)
        self.raw = handler.rfile.read(length) if length else b""
        self.form, self.json = dict(self.query), None
        kind = handler.headers.get("Content-Type", "")
        if "json" in kind and self.raw:
            self.json = json.loads(self.raw.decode("utf-8"))
        elif self.raw and "multipart" not in kind:
            self.form.update({k: v[-1] for k, v in parse_qs(self.raw.decode("utf-8")).items()})
        self.user = None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_method(self, method):
        req = Request(self, method)
        route = ROUTES.get((method, req.path))
        if route is None:
            for (m, prefix), value in ROUTES.items():
                if m == method and prefix.endswith("/") and req.path.startswith(prefix):
                    route = value
                    break
        if route is None:
            return self.reply(404, {"code": 404, "msg": "not found"})
        needs_token, handler = route
        with LOCK:
            if needs_token:
                user_id = SESSIONS.get(self.headers.get("api-token", ""))
                if user_id is None:
                    return self.reply(200, fail(401, "token invalid"))
                req.user = next(u for u in DB["users"] if u["accountId"] == user_id)
            body = handler(req)
        self.reply(200, body)

    def reply(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_method("GET")

    def do_POST(self):
        self.handle_method("POST")

    def log_message(self, fmt, *args):
        log("%s %s" % (self.command, self.path))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    log("PORT %d" % server.server_address[1])
    server.serve_forever()


if __name__ == "__main__":
    main()

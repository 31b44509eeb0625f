#!/usr/bin/env python3
"""Stand-in for the app's API server, its xAPI statement store and the partner sign-in service
(none of them can be had here). One small program on loopback: it serves the paths the app calls,
with the envelope the app's beans read ({"code": 1, "data": ...}), from the seed*.json files beside it (api_*.py add the paths of each area), and
keeps what the requests change while it runs. Codes it "sends" are written to its log (stdout).

Usage: server.py [port]   (port 0 or none: a free port; the first line printed is "PORT <n>")
"""
import glob
import importlib
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from core import DB, LOCK, SESSIONS, fail, find_user, log  # noqa: E402

# each api_*.py adds its paths: (method, path) -> (needs token, handler); a path ending in "/"
# also serves the paths below it
ROUTES = {}
for module in sorted(glob.glob(os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_*.py"))):
    ROUTES.update(importlib.import_module(os.path.basename(module)[:-3]).ROUTES)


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
        elif self.raw and ("urlencoded" in kind or not kind):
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
                req.user = find_user(accountId=user_id)
            body = handler(req)
        if body is None:
            return self.reply(404, fail(404, "not found"))
        self.reply(200, body)

    def reply(self, status, body):
        # a handler may answer raw bytes (a static file) instead of a JSON body
        raw = isinstance(body, bytes)
        data = body if raw else json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/octet-stream" if raw else "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_method("GET")

    def do_POST(self):
        self.handle_method("POST")

    def do_PUT(self):
        self.handle_method("PUT")

    def log_message(self, fmt, *args):
        log("%s %s" % (self.command, self.path))


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    log("PORT %d" % server.server_address[1])
    server.serve_forever()


if __name__ == "__main__":
    main()

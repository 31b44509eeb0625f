"""Shared state and helpers of the API server stand-in (see server.py)."""
import glob
import json
import os
import random
import threading
import time
import uuid

API = "/20181219/"
HERE = os.path.dirname(os.path.abspath(__file__))

# seed*.json: the seed data, each file adding its own top-level keys
DB = {}
for path in sorted(glob.glob(os.path.join(HERE, "seed*.json"))):
    with open(path, encoding="utf-8") as f:
        DB.update(json.load(f))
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


def lang_pick(req, en, cn):
    """The text in the app's language: the clientlang header (1 English, 2 Chinese) set by a
    language switch, else the user's own language."""
    code = req.headers.get("clientlang") or req.user.get("langcode", 1)
    return cn if str(code) == "2" else en


def uid_of(req):
    """The signed-in user's id as text, the key of the per-user tables."""
    return str(req.user["accountId"])


def now():
    """The time as the server writes it, e.g. 2024-03-05 14:30:00."""
    return time.strftime("%Y-%m-%d %H:%M:%S")


def next_id(rows, key, floor=0):
    """A new id: one more than the largest key among rows, and above floor."""
    return max([r[key] for r in rows] + [floor]) + 1


def send_code(target):
    code = "%06d" % random.randint(0, 999999)
    CODES[target] = code
    log("CODE %s %s" % (target, code))



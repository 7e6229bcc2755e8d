"""Stand-in for the Pelnotix platform server, for tests and local runs.

In memory: the module-level `db` is loaded from seed.json at start, keeps every change, and
every answer is computed from it. JSON under /api; sessions by `Authorization: Bearer <token>`.

    python3 stubs/server.py [--port N] [--seed PATH]    (port 0 = a free port; prints "PORT <n>")

Each stubs/routes_<area>.py is imported at start (sorted, after the seed is loaded) and adds paths:

    from server import route, need, fail, page, db, find, next_id, now
    @route("POST", "/api/conversations/<id>/archive")   # <id> is an int when it looks like one
    def archive(req, id):                               # req.query, req.body, req.user
        u = need(req, "owner", "staff")
        return {"conversation": ...}                    # dict/list = 200; (status, obj); or Raw
"""
import argparse, glob, importlib, json, os, sys, threading, traceback
from datetime import datetime, timedelta, timezone, date
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
db = {}
ROUTES = []
LOCK = threading.RLock()
_last_id = [0]
CODES = {400: "bad_request", 401: "unauthorized", 403: "forbidden", 404: "not_found", 409: "conflict", 422: "invalid"}


class Fail(Exception):
    def __init__(self, status, body):
        super().__init__(body["error"])
        self.status, self.body = status, body


def fail(status, msg, code=None, errors=None):
    body = {"error": msg, "code": code or CODES.get(status)}
    if errors:
        body["errors"] = errors
    raise Fail(status, body)


class Raw:
    """A non-JSON answer (HTML page or redirect)."""
    def __init__(self, status, body="", headers=(), ctype="text/html; charset=utf-8"):
        self.status, self.body, self.headers, self.ctype = status, body.encode(), list(headers), ctype


def redirect(to, headers=()):
    return Raw(302, "", [("Location", to), *headers])


def route(method, pattern):
    """Registers fn(req, **params) for a path; a last part "<*name>" takes the rest of the path."""
    parts = pattern.strip("/").split("/")
    def reg(fn):
        ROUTES.append((method, parts, fn))
        return fn
    return reg


def _match(parts, segs):
    args = {}
    for i, p in enumerate(parts):
        if i >= len(segs):
            return None
        if p.startswith("<*"):
            args[p[2:-1]] = "/".join(segs[i:])
            return args
        if p.startswith("<"):
            args[p[1:-1]] = int(segs[i]) if segs[i].isdigit() else segs[i]
        elif p != segs[i]:
            return None
    return args if len(parts) == len(segs) else None


def now():
    return datetime.now(timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


def today():
    return date.fromisoformat(now()[:10])


def next_id():
    _last_id[0] += 1
    return _last_id[0]


def _max_id(x):
    if isinstance(x, dict):
        own = x["id"] if isinstance(x.get("id"), int) else 0
        return max([own] + [_max_id(v) for v in x.values()])
    return max([0] + [_max_id(v) for v in x]) if isinstance(x, list) else 0


def page(items, cursor=None, limit=None):
    """One page of items; the cursor is the offset as a string."""
    start = int(cursor) if str(cursor or "").isdigit() else 0
    n = max(1, min(100, int(limit))) if str(limit or "").isdigit() else 20
    more = start + n < len(items)
    return {"items": items[start:start + n], "next_cursor": str(start + n) if more else None}


def find(table, id):
    for r in db.get(table, []):
        if r["id"] == id:
            return r
    fail(404, "Not found.")


def user_json(u):
    return {k: u.get(k) for k in ("id", "name", "email", "role")}


def biz(u):
    return next((b for b in db["businesses"] if b["id"] == u.get("business_id")), None)


def sub_info(u):
    """A staff member's paid period; `paid_until` (last paid day) lives on the user."""
    s = (biz(u) or {}).get("subscription") or {}
    on, until, t = bool(s.get("enabled")), u.get("paid_until"), today()
    grace = timedelta(s.get("grace_days") or 0)
    pending = any(r["kind"] == "request" and r["staff_id"] == u["id"] and r["status"] == "pending"
                  for r in db["requests"])
    st, left, gleft = "none", None, None
    if on:
        end = date.fromisoformat(until) if until else None
        if end and t <= end:
            st, left = "active", (end - t).days
        elif end and t <= end + grace:
            st, gleft = "grace", (end + grace - t).days
        else:
            st = "pending" if pending else "expired"
    return {"enabled": on, "status": st, "is_active": st == "active", "is_grace": st == "grace",
            "days_left": left, "until": until, "grace_days_left": gleft, "price": s.get("price"),
            "currency": s.get("currency"), "period_days": s.get("period_days"),
            "grace_days": s.get("grace_days"), "pending_request": pending}


def gate(u):
    if u["role"] != "staff":
        return "none"
    if u.get("approval") != "approved":
        return "approval_pending"
    return "subscription_required" if sub_info(u)["status"] in ("expired", "pending") else "none"


def extend_paid(u, days):
    """Adds `days` paid days, from the end of a running period or else from today."""
    end, t = u.get("paid_until"), today()
    start = max(date.fromisoformat(end) + timedelta(1), t) if end else t
    u["paid_until"] = (start + timedelta(days - 1)).isoformat()


def need(req, *roles, gated=True):
    """The signed-in user, else 401; 403 when blocked, of another role, or (staff) behind a gate."""
    u = req.user
    if not u:
        fail(401, "Your session has ended. Sign in again.")
    if u.get("blocked"):
        fail(403, u.get("blocked_message") or "This account is blocked.", "blocked")
    if roles and u["role"] not in roles:
        fail(403, "You can't do this.", "forbidden")
    g = gate(u) if gated else "none"
    if g != "none":
        fail(403, "Your account can't use this yet.", g)
    return u


class Req:
    def __init__(self, h, url, raw):
        self.method, self.path, self.headers = h.command, url.path, h.headers
        self.query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            b = json.loads(raw) if raw.strip() else {}
        except ValueError:
            b = {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()}
        self.body = b if isinstance(b, dict) else {}
        self.host = h.headers.get("Host") or "127.0.0.1:%d" % h.server.server_port
        self.cookies = {k: m.value for k, m in SimpleCookie(h.headers.get("Cookie") or "").items()}
        a = h.headers.get("Authorization") or ""
        self.token = a[7:].strip() if a.startswith("Bearer ") else None
        uid = db["sessions"].get(self.token)
        self.user = next((u for u in db["users"] if u["id"] == uid), None)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *a):
        pass

    def _serve(self):
        url = urlsplit(self.path)
        n = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(n).decode("utf-8", "replace") if n else ""
        with LOCK:
            try:
                req = Req(self, url, raw)
                segs = [unquote(s) for s in url.path.strip("/").split("/")]
                hits = [(r, a) for r in ROUTES if r[0] == self.command for a in [_match(r[1], segs)] if a is not None]
                if not hits:
                    fail(404, "Not found.")
                (_, _, fn), args = max(hits, key=lambda h: sum(not p.startswith("<") for p in h[0][1]))
                out = fn(req, **args)
            except Fail as e:
                out = (e.status, e.body)
            except Exception:
                traceback.print_exc()
                out = (500, {"error": "Server error.", "code": "server_error"})
        if not isinstance(out, Raw):
            status, obj = out if isinstance(out, tuple) else (200, out)
            out = Raw(status, json.dumps(obj), ctype="application/json; charset=utf-8")
        self.send_response(out.status)
        self.send_header("Content-Type", out.ctype)
        self.send_header("Content-Length", str(len(out.body)))
        for k, v in out.headers:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(out.body)

    do_GET = do_POST = do_PUT = do_PATCH = do_DELETE = _serve


def load(path):
    with open(path, encoding="utf-8") as f:
        db.clear()
        db.update(json.load(f))
    for k in ("sessions", "tickets", "web_sessions"):
        db.setdefault(k, {})
    _last_id[0] = _max_id(db)


def main():
    ap = argparse.ArgumentParser(description="Pelnotix server stand-in")
    ap.add_argument("--port", type=int, default=8787)
    ap.add_argument("--seed", default=os.path.join(HERE, "seed.json"))
    a = ap.parse_args()
    load(a.seed)
    sys.modules["server"] = sys.modules[__name__]
    sys.dont_write_bytecode = True
    sys.path.insert(0, HERE)
    for f in sorted(glob.glob(os.path.join(HERE, "routes_*.py"))):
        importlib.import_module(os.path.basename(f)[:-3])
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    srv.daemon_threads = True
    print("PORT", srv.server_address[1], flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()

"""Core paths of the server stand-in: sign-in, join, the account and its gates, staff
subscriptions and the owner's requests, the update check and the studio (My page)."""
import html, re, secrets
from server import (route, need, fail, page, db, find, next_id, now, user_json, biz, sub_info,
                    gate, extend_paid, Raw, redirect)

MAX_RULES = 1500


def _session(u):
    t = secrets.token_urlsafe(24)
    db["sessions"][t] = u["id"]
    return {"token": t, "user": user_json(u)}


def _by_email(e):
    return next((u for u in db["users"] if (u.get("email") or "").lower() == e.lower()), None)


def _fields(req, *keys):
    return {k: str(req.body.get(k) or "").strip() for k in keys}


@route("POST", "/api/auth/login")
def login(req):
    b = _fields(req, "email", "password")
    errs = {k: "Enter your %s." % k for k, v in b.items() if not v}
    if errs:
        fail(422, "Enter your email and password.", errors=errs)
    u = _by_email(b["email"])
    if not u or not u.get("password") or u["password"] != b["password"]:
        fail(401, "Wrong email or password.", "wrong_credentials")
    if u.get("blocked"):
        fail(403, u.get("blocked_message") or "This account is blocked.", "blocked")
    return _session(u)


@route("POST", "/api/auth/join")
def join(req):
    b = _fields(req, "code", "name", "email", "password")
    errs = {k: "This field is required." for k, v in b.items() if not v}
    inv = next((i for i in db["invites"] if i["code"].upper() == b["code"].upper()), None)
    if b["code"] and not inv:
        errs["code"] = "This invite code does not exist."
    if b["email"] and "@" not in b["email"]:
        errs["email"] = "Enter a valid email."
    elif b["email"] and _by_email(b["email"]):
        errs["email"] = "This email is already in use."
    if b["password"] and len(b["password"]) < 6:
        errs["password"] = "Use at least 6 characters."
    if errs:
        fail(422, "Check the highlighted fields.", errors=errs)
    u = {"id": next_id(), "role": "staff", "name": b["name"], "email": b["email"].lower(),
         "password": b["password"], "business_id": inv["business_id"], "approval": "pending",
         "created_at": now()}
    db["users"].append(u)
    db["requests"].append({"id": next_id(), "kind": "staff_join", "business_id": u["business_id"],
                           "staff_id": u["id"], "status": "pending", "created_at": now()})
    return _session(u)


@route("POST", "/api/auth/logout")
def logout(req):
    if not req.user:
        fail(401, "Your session has ended. Sign in again.")
    db["sessions"].pop(req.token, None)
    return {"ok": True}


def announcement_json(a):
    by = next((u["name"] for u in db["users"] if u["id"] == a.get("created_by")), None)
    return {"id": a["id"], "title": a["title"], "body": a["body"], "image_url": a.get("image_url"),
            "created_by_name": by, "created_at": a["created_at"]}


def _pending(b, kind):
    return sum(r["kind"] == kind and r["business_id"] == b["id"] and r["status"] == "pending"
               for r in db["requests"])


@route("GET", "/api/me")
def me(req):
    u = need(req, gated=False)
    b = biz(u)
    out = {"user": user_json(u), "role": u["role"], "gate": gate(u),
           "approval": {"status": u.get("approval", "approved")}}
    if b:
        out["business"] = {k: b[k] for k in ("id", "name", "slug")}
        if u["role"] == "staff" and b["subscription"].get("enabled"):
            out["subscription"] = sub_info(u)
        if u["role"] == "owner":
            out["requests"] = {"staff_join": _pending(b, "staff_join"), "subscription": _pending(b, "request")}
    if db["announcements"]:
        out["announcement"] = announcement_json(max(db["announcements"], key=lambda a: (a["created_at"], a["id"])))
    return out


@route("POST", "/api/me/seen")
def seen(req):
    u = need(req, gated=False)
    u["last_active_at"] = now()
    return {"last_active_at": u["last_active_at"]}


def _entry(r):
    return {k: r.get(k) for k in ("id", "kind", "status", "amount", "currency", "created_at", "note")}


def _subscription(u):
    es = [_entry(r) for r in reversed(db["requests"]) if r["kind"] != "staff_join" and r["staff_id"] == u["id"]]
    return {"subscription": sub_info(u), "entries": es}


@route("GET", "/api/subscription")
def subscription(req):
    return _subscription(need(req, "staff", gated=False))


@route("POST", "/api/subscription/request")
def subscription_request(req):
    u = need(req, "staff", gated=False)
    s = sub_info(u)
    if not s["enabled"]:
        fail(409, "Your business does not use subscriptions.", "disabled")
    if s["pending_request"]:
        fail(409, "Your payment request is already waiting for the owner.", "pending")
    db["requests"].append({"id": next_id(), "kind": "request", "business_id": u["business_id"],
                           "staff_id": u["id"], "status": "pending", "amount": s["price"],
                           "currency": s["currency"], "note": _fields(req, "note")["note"] or None,
                           "created_at": now()})
    return _subscription(u)


def _request_json(r):
    s = find("users", r["staff_id"])
    return dict(_entry(r), kind="staff_join" if r["kind"] == "staff_join" else "subscription",
                staff={k: s[k] for k in ("id", "name", "email")})


@route("GET", "/api/owner/requests")
def owner_requests(req):
    u = need(req, "owner")
    kind = "request" if req.query.get("tab") == "subscription" else "staff_join"
    rs = [r for r in db["requests"] if r["kind"] == kind and r["business_id"] == u["business_id"]]
    rs.sort(key=lambda r: (r["status"] != "pending", -r["id"]))
    return page([_request_json(r) for r in rs], req.query.get("cursor"), req.query.get("limit"))


def _decide(req, id, ok):
    u = need(req, "owner")
    r = find("requests", id)
    if r["business_id"] != u["business_id"] or r["kind"] not in ("staff_join", "request"):
        fail(404, "Not found.")
    if r["status"] != "pending":
        fail(409, "This request was already answered.", "answered")
    s = find("users", r["staff_id"])
    r["status"], r["decided_at"] = ("approved" if ok else "rejected"), now()
    if r["kind"] == "staff_join":
        s["approval"] = "approved" if ok else "declined"
    elif ok:
        extend_paid(s, biz(s)["subscription"]["period_days"])
    return {"request": _request_json(r)}


@route("POST", "/api/owner/requests/<id>/approve")
def approve(req, id):
    return _decide(req, id, True)


@route("POST", "/api/owner/requests/<id>/decline")
def decline(req, id):
    return _decide(req, id, False)


@route("GET", "/api/app/version")
def app_version(req):
    need(req, gated=False)
    v = db["app_version"]
    return {"version_code": v["version_code"], "version_name": v["version_name"],
            "url": "http://%s/download/app.apk" % req.host}


@route("POST", "/api/studio/ticket")
def studio_ticket(req):
    u = need(req, "owner", "staff")
    t = secrets.token_urlsafe(18)
    db["tickets"][t] = u["id"]
    return {"ticket": t}


def _rules(u):
    d, b, owner = db["defaults"], biz(u), u["role"] == "owner"
    standard = (d.get("chat_rules") or "").strip() or d.get("chat_rules_builtin") or ""
    own = (b if owner else u).get("chat_rules") or ""
    by_owner = "" if owner else (b.get("chat_rules") or "")
    fb, src = (by_owner, "owner") if by_owner else (standard, "standard")
    return {"rules": own, "applies": own or fb, "source": "own" if own else src, "fallback": fb,
            "fallback_source": src, "is_owner": owner, "max": MAX_RULES}


@route("GET", "/api/studio/chat-rules")
def chat_rules(req):
    return _rules(need(req, "owner", "staff"))


@route("PUT", "/api/studio/chat-rules")
def save_chat_rules(req):
    u = need(req, "owner", "staff")
    t = _fields(req, "rules")["rules"]
    if len(t) > MAX_RULES:
        fail(422, "The instructions are too long.", errors={"rules": "Use at most %d characters." % MAX_RULES})
    (biz(u) if u["role"] == "owner" else u)["chat_rules"] = t
    return _rules(u)


def _page(title, body):
    return Raw(200, "<!doctype html><meta charset=utf-8><meta name=viewport content='width=device-width'>"
                    "<title>%s</title><h1>%s</h1>%s" % (html.escape(title), html.escape(title), body))


@route("POST", "/api/nx/studio-enter")
def studio_enter(req):
    uid = db["tickets"].pop(_fields(req, "t")["t"], None)
    if uid is None:
        return redirect("/login")
    to = re.sub(r"[^A-Za-z0-9/_-]", "", _fields(req, "to")["to"]).strip("/") or "page"
    c = secrets.token_urlsafe(18)
    db["web_sessions"][c] = uid
    return redirect("/studio/" + to, [("Set-Cookie", "nx_studio=%s; Path=/; HttpOnly; SameSite=Lax" % c)])


@route("GET", "/studio/<*to>")
def studio_page(req, to):
    uid = db["web_sessions"].get(req.cookies.get("nx_studio"))
    if uid is None:
        return redirect("/login")
    u = find("users", uid)
    b = biz(u) or {}
    return _page("My page — " + u["name"], "<p>%s · %s</p>" % (html.escape(b.get("name", "")), html.escape(to)))


@route("GET", "/login")
def login_page(req):
    return _page("Sign in", "<p>Open My page from the Pelnotix app to sign in.</p>")

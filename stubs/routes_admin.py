"""Admin console paths (admin only): overview, owners, announcements, businesses, global defaults."""
import re
from server import route, need, fail, page, db, find, next_id, now
from routes_core import announcement_json, _by_email, _fields, MAX_RULES


def admin(method, path):
    return lambda fn: route(method, "/api/admin/" + path)(lambda req, **a: need(req, "admin") and fn(req, **a))


def _n(**kw):
    return sum(all(u.get(k) == v for k, v in kw.items()) for u in db["users"])


def _page(req, items):
    return page(items, req.query.get("cursor"), req.query.get("limit"))


@admin("GET", "overview")
def overview(req):
    bs, wait = db["businesses"], lambda k: sum(r["kind"] == k and r["status"] == "pending" for r in db["requests"])
    return {"businesses": {"total": len(bs), "active": sum(bool(b.get("active")) for b in bs)}, "owners": _n(role="owner"),
            "staff": {"total": _n(role="staff"), "pending": _n(role="staff", approval="pending")}, "customers": _n(role="customer"),
            "messages_today": sum(m["created_at"][:10] == now()[:10] for m in db["messages"]),
            "pending_requests": {"staff_join": wait("staff_join"), "subscription": wait("request")}}


@admin("GET", "owners")
def owners(req):
    return _page(req, [{k: u.get(k) for k in ("id", "name", "email", "last_active_at")} for u in db["users"] if u["role"] == "owner"])


@admin("GET", "announcements")
def announcements(req):
    return _page(req, [announcement_json(a) for a in sorted(db["announcements"], key=lambda a: (a["created_at"], a["id"]))[::-1]])


@admin("POST", "announcements")
def post_announcement(req):
    a = dict(_fields(req, "title", "body"), id=next_id(), created_by=req.user["id"], created_at=now())
    if not a["title"]:
        fail(422, "Give it a title.", errors={"title": "Enter a title."})
    db["announcements"].append(a)
    return 201, announcement_json(a)


def _biz(b):
    o, n = find("users", b["owner_id"]), lambda r: _n(role=r, business_id=b["id"])
    return dict(b, owner_name=o["name"], owner_email=o["email"], staff=n("staff"), customers=n("customer"))


@admin("GET", "businesses")
def businesses(req):
    return _page(req, [_biz(b) for b in db["businesses"][::-1]])


@admin("GET", "businesses/<id>")
def business(req, id):
    return _biz(find("businesses", id))


@admin("POST", "businesses")
def create_business(req):
    f = _fields(req, "name", "owner_name", "owner_email", "owner_password")
    e = {k: "Required." for k, v in f.items() if not v}
    if f["owner_email"] and _by_email(f["owner_email"]):
        e["owner_email"] = "This email is already in use."
    if e:
        fail(422, "Check the highlighted fields.", errors=e)
    s, i = re.sub("[^a-z0-9]+", "-", f["name"].lower()).strip("-"), next_id()
    b = {"id": i, "name": f["name"], "slug": s + ("-%d" % i) * any(x["slug"] == s for x in db["businesses"]),
         "owner_id": next_id(), "active": True, "created_at": now(),
         "subscription": {"enabled": True, "price": 15, "currency": "usd", "period_days": 30, "grace_days": 5}}
    db["users"].append({"id": b["owner_id"], "role": "owner", "name": f["owner_name"], "email": f["owner_email"].lower(),
                        "password": f["owner_password"], "business_id": i})
    db["businesses"].append(b)
    return 201, _biz(b)


@admin("GET", "defaults")
def defaults(req):
    return db["defaults"]


@admin("PUT", "defaults")
def save_defaults(req):
    b, d = dict(req.body, chat_rules=_fields(req, "chat_rules")["chat_rules"]), db["defaults"]
    e = {k: "From %d to %d." % tuple(r) for k, *r in (("max_image_mb", 1, 25), ("max_file_mb", 1, 50), ("max_voice_seconds", 5, 600),
         ("volume", 0, 1)) if type(b.get(k)) not in (int, float) or not r[0] <= b[k] <= r[1] or k[0] == "m" and b[k] % 1}
    if b.get("tone") not in ("chime", "pop", "drop", "ding"):
        e["tone"] = "Pick chime, pop, drop or ding."
    if len(b["chat_rules"]) > MAX_RULES:
        e["chat_rules"] = "At most %d characters." % MAX_RULES
    if e:
        fail(422, "Check the highlighted fields.", errors=e)
    d.update({k: type(d[k])(b[k]) for k in d if k in b and k != "chat_rules_builtin"})
    return d

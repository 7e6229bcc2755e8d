"""Reviews, owner settings, staff subscription settings, the business link."""
import re
from server import route, need, fail, page, db, find, biz
from routes_core import _pending


@route("GET", "/api/owner/reviews")
@route("GET", "/api/me/reviews")
def reviews(req):
    mine, q = req.path == "/api/me/reviews", req.query.get("staff_id", "")
    u = need(req, "staff" if mine else "owner")
    s = u if mine else find("users", int(q)) if q.isdigit() else None
    if s and s.get("business_id") != u["business_id"]:
        fail(404, "Not found.")
    rs = sorted((dict(r, staff_name=find("users", r["staff_id"])["name"], customer_name=find("users", r["customer_id"])["name"])
                 for r in db["reviews"] if r["business_id"] == u["business_id"] and (not s or s["id"] == r["staff_id"])),
                key=lambda r: r["created_at"], reverse=True)
    return dict(page(rs, req.query.get("cursor"), req.query.get("limit")), count=len(rs), staff_name=s and s["name"],
                average=sum(r["rating"] for r in rs) / len(rs) if rs else None)


def _check(e):
    if e:
        fail(422, "Check the highlighted fields.", errors=e)


def _text(d, k):
    return str(d.get(k) or "").strip()


@route("GET", "/api/owner/settings")
@route("PUT", "/api/owner/settings")
def settings(req):
    b, d = biz(need(req, "owner")), req.body
    if req.method == "PUT":
        _check({} if _text(d, "name") else {"name": "Enter the business name."})
        b.update(name=_text(d, "name"), welcome=_text(d, "welcome"), reviews_enabled=d.get("reviews_enabled") is True)
    return {"name": b["name"], "reviews_enabled": b.get("reviews_enabled", True), "welcome": b.get("welcome", "")}


def _num(d, k, lo, hi, e, cast=int):
    try:
        v = cast(str(d.get(k)))
        if lo <= v <= hi:
            return int(v) if v == int(v) else v
    except ValueError:
        pass
    e[k] = "Enter a price above 0." if k == "price" else "Use %d to %d days." % (lo, hi)


@route("GET", "/api/owner/subscription")
@route("PUT", "/api/owner/subscription")
def subscription(req):
    b, d, e = biz(need(req, "owner")), req.body, {}
    if req.method == "PUT":
        s = {"enabled": d.get("enabled") is True, "currency": _text(d, "currency"), "price": _num(d, "price", .01, 1e6, e, float),
             "period_days": _num(d, "period_days", 1, 365, e), "grace_days": _num(d, "grace_days", 0, 30, e)}
        _check(e)
        b["subscription"].update(s)
    return dict(b["subscription"], pending_requests=_pending(b, "request"))


@route("GET", "/api/owner/slug")
@route("PUT", "/api/owner/slug")
def slug(req):
    b, s = biz(need(req, "owner")), _text(req.body, "slug")
    if req.method == "PUT":
        _check({"slug": "Use 3 to 30 lowercase letters, digits and dashes."} if not re.fullmatch("[a-z0-9-]{3,30}", s) else
               {"slug": "This link name is taken."} if any(x["slug"] == s and x is not b for x in db["businesses"]) else {})
        b["slug"] = s
    return {"slug": b["slug"]}


@route("GET", "/api/business/link")
def link(req):
    return {"url": "http://%s/b/%s" % (req.host, biz(need(req, "owner", "staff"))["slug"])}

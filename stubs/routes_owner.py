"""Owner paths; the join link is the business's invite without an email."""
import secrets
from server import route, need, fail, db, find, next_id, user_json, sub_info
from routes_core import _fields, _by_email


def _mine(req, table, id):
    u, r = need(req, "owner"), find(table, id)
    if r["business_id"] != u["business_id"] or r.get("role", "staff") != "staff":
        fail(404, "Not found.")
    return u, r


def _email(e):
    return "Enter a valid email." if "@" not in e else "This email is already in use." if _by_email(e) else None


def _add(table, row):
    db[table].append(dict(row, id=next_id()))
    return db[table][-1]


def _name(req):
    return _fields(req, "name")["name"] or fail(422, "Check the team name.", errors={"name": "Enter a team name."})


@route("GET", "/api/owner/teams")
@route("POST", "/api/owner/teams")
def teams(req):
    b = need(req, "owner")["business_id"]
    if req.method == "POST":
        _add("teams", {"business_id": b, "name": _name(req), "member_ids": []})
    return {"items": [t for t in db["teams"] if t["business_id"] == b]}


@route("GET", "/api/owner/teams/<id>")
@route("PUT", "/api/owner/teams/<id>")
@route("DELETE", "/api/owner/teams/<id>")
def team(req, id):
    u, t = _mine(req, "teams", id)
    staff = [user_json(s) for s in db["users"] if s["role"] == "staff" and s.get("business_id") == u["business_id"]
             and s.get("approval") == "approved"]
    if req.method == "DELETE":
        db["teams"].remove(t)
    if req.method == "PUT":
        ids = req.body.get("member_ids") or []
        t.update(name=_name(req), member_ids=[s["id"] for s in staff if s["id"] in ids])
    return {"team": t, "staff": staff}


@route("GET", "/api/owner/invites")
@route("POST", "/api/owner/invites")
def invites(req):
    b, e = need(req, "owner")["business_id"], _fields(req, "email")["email"].lower()
    if req.method == "POST":
        if _email(e):
            fail(422, "Check the email.", errors={"email": _email(e)})
        _add("invites", {"business_id": b, "email": e, "code": "INV-" + secrets.token_hex(3).upper()})
    # open = no account has that email yet
    return {"items": [i for i in db["invites"][::-1] if i["business_id"] == b and i.get("email") and not _by_email(i["email"])]}


@route("GET", "/api/owner/join-link")
@route("POST", "/api/owner/join-link/reset")
def join_link(req):
    b = need(req, "owner")["business_id"]
    i = next((i for i in db["invites"] if i["business_id"] == b and not i.get("email")), None) or _add("invites", {"business_id": b})
    if req.method == "POST" or not i.get("code"):
        i["code"] = "JOIN-" + secrets.token_hex(3).upper()
    return {"code": i["code"], "url": "http://%s/join/%s" % (req.host, i["code"])}


@route("POST", "/api/owner/staff")
def create_staff(req):
    u, b = need(req, "owner"), _fields(req, "name", "email", "password")
    errs = {k: m for k, m in {"name": not b["name"] and "Enter a name.", "email": _email(b["email"]),
                              "password": len(b["password"]) < 6 and "Use at least 6 characters."}.items() if m}
    if errs:
        fail(422, "Check the highlighted fields.", errors=errs)
    b.update(role="staff", email=b["email"].lower(), business_id=u["business_id"], approval="approved")
    return {"staff": user_json(_add("users", b))}


@route("GET", "/api/owner/staff/<id>")
def staff(req, id):
    s = _mine(req, "users", id)[1]
    rs = [r["rating"] for r in db["reviews"] if r["staff_id"] == id]
    return {"staff": dict(user_json(s), approval=s.get("approval"), subscription=sub_info(s), review_count=len(rs),
                          rating=sum(rs) / len(rs) if rs else None,
                          teams=[t["name"] for t in db["teams"] if id in t["member_ids"]])}

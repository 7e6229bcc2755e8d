"""Groups: members see a group (the owner all), its admins and the owner change it."""
import secrets
from server import route, need, fail, db, find, next_id, now, user_json


def _admin(u, g):
    return u["role"] == "owner" or u["id"] in g["admins"]


def _g(req, id, admin=True):
    u = need(req, "owner", "staff")
    g = find("groups", id)
    if g["business_id"] != u["business_id"] or u["role"] != "owner" and u["id"] not in g["members"]:
        fail(404, "Not found.")
    if admin and not _admin(u, g):
        fail(403, "Only group admins can do this.")
    return u, g


def _json(u, g):
    return dict(g, members=[user_json(find("users", i)) for i in g["members"]], is_admin=_admin(u, g))


def _people(u):
    return {p["id"] for p in db["users"] if p.get("business_id") == u["business_id"] and not p.get("blocked")
            and p.get("approval", "approved") == "approved"}


def _ids(u, v, field, m="Pick people of your business."):
    if not isinstance(v, list) or not set(v) <= _people(u) or field == "user_ids" and not v:
        fail(422, m, errors={field: m})
    return list(dict.fromkeys(v))


def _text(req, g):
    n, m = str(req.body.get("name") or "").strip(), "Enter a group name."
    if not n:
        fail(422, m, errors={"name": m})
    g["name"], g["description"] = n, str(req.body.get("description") or "").strip()


@route("GET", "/api/groups/candidates")
def candidates(req):
    u = need(req, "owner", "staff")
    ids = _people(u) - {u["id"]}
    return {"items": [user_json(p) for p in db["users"] if p["id"] in ids]}


@route("POST", "/api/groups")
def create(req):
    u = need(req, "owner", "staff")
    g = {"id": next_id(), "business_id": u["business_id"], "private": False, "admins": [u["id"]],
         "invite_code": secrets.token_hex(4).upper(), "join_requests": [], "created_at": now()}
    _text(req, g)
    g["members"] = [u["id"]] + [i for i in _ids(u, req.body.get("member_ids") or [], "member_ids") if i != u["id"]]
    db["groups"].append(g)
    return _json(u, g)


@route("GET", "/api/groups/<id>")
def group(req, id):
    return _json(*_g(req, id, False))


@route("PUT", "/api/groups/<id>")
@route("PUT", "/api/groups/<id>/privacy")
@route("POST", "/api/groups/<id>/invite/reset")
def change(req, id):
    u, g = _g(req, id)
    if req.path.endswith("/privacy"):
        g["private"] = bool(req.body.get("private"))
    elif req.path.endswith("/reset"):
        g["invite_code"] = secrets.token_hex(4).upper()
    else:
        _text(req, g)
    return _json(u, g)


@route("GET", "/api/groups/<id>/requests")
def requests(req, id):
    return {"items": [dict(r, user=user_json(find("users", r["user_id"]))) for r in _g(req, id)[1]["join_requests"]]}


@route("POST", "/api/groups/<id>/requests/<rid>/<act>")
def decide(req, id, rid, act):
    u, g = _g(req, id)
    r = next((r for r in g["join_requests"] if r["id"] == rid and act in ("approve", "decline")), None) or fail(404, "Not found.")
    g["join_requests"].remove(r)
    g["members"] += [r["user_id"]] if act == "approve" and r["user_id"] not in g["members"] else []
    return _json(u, g)


@route("POST", "/api/groups/<id>/members")
def add_members(req, id):
    u, g = _g(req, id)
    g["members"] += [i for i in _ids(u, req.body.get("user_ids"), "user_ids") if i not in g["members"]]
    return _json(u, g)


@route("DELETE", "/api/groups/<id>/members/<uid>")
def remove_member(req, id, uid):
    u, g = _g(req, id)
    if uid == u["id"] or uid not in g["members"]:
        fail(409, "You can't remove this person.")
    g["members"].remove(uid)
    return _json(u, g)


@route("GET", "/api/owner/groups")
def owner_groups(req):
    u = need(req, "owner")
    return {"items": [_json(u, g) for g in db["groups"] if g["business_id"] == u["business_id"]]}

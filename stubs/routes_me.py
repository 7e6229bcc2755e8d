"""Me: change the password."""
from server import route, need, fail


@route("POST", "/api/me/password")
def change_password(req):
    u = need(req)
    cur, new = (str(req.body.get(k) or "") for k in ("current", "new"))
    if cur != u.get("password"):
        fail(422, "Check the fields.", errors={"current": "The current password is wrong."})
    if len(new) < 6:
        fail(422, "Check the fields.", errors={"new": "Use at least 6 characters."})
    u["password"] = new
    return {"ok": True}

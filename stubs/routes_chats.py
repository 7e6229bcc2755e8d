"""Chats: list, threads, read marks, stars, search, media. A conversation joins customer_id and staff_id
(between team members customer_id is the one asked); owners see all of their business's chats and groups."""
from server import route, need, fail, page, db, find, next_id, now

N = "5"  # small pages, so paging shows with the seed


def _who(i):
    return next((u for u in db["users"] if u["id"] == i), {})


def _sees(u, c, g):
    return u["id"] in (c["members"] if g else (c["customer_id"], c.get("staff_id"))) or u["role"] == "owner"


def _chat(u, id, g):
    c = find("groups" if g else "conversations", int(id) if str(id).isdigit() else id)
    if c["business_id"] != u["business_id"]: fail(404, "Not found.")
    if not _sees(u, c, g): fail(403, "This chat is not yours.", None if g else "chat_private")
    return c


def _mine(u):
    return [(c, g) for g, t in ((0, "conversations"), (1, "groups")) for c in db[t] if c["business_id"] == u["business_id"] and _sees(u, c, g)]


def _msgs(c, g):
    return sorted((m for m in db["messages"] if m.get("group_id" if g else "conv_id") == c["id"]), key=lambda m: (m["created_at"], m["id"]), reverse=True)


def _msg(u, m):
    return dict({k: m.get(k) for k in ("id", "sender_id", "text", "media_url")}, kind=m.get("kind", "text"), at=m["created_at"],
                sender_name=_who(m["sender_id"]).get("name"), starred=u["id"] in m.get("starred_by", []))


def _row(u, c, g):
    ms, peer = _msgs(c, g), 0 if g else c.get("staff_id") if c["customer_id"] == u["id"] else c["customer_id"]
    last = (ms or [c])[0]
    return {"chat": {"kind": "group" if g else "direct", "id": c["id"], "title": c["name"] if g else _who(peer).get("name")},
            "peer_id": peer, "preview": last.get("text"), "at": last["created_at"], "unread": sum(u["id"] not in m.get("read_by", []) for m in ms),
            "waiting": not g and _who(last.get("sender_id")).get("role") == "customer",
            "pinned": u["id"] in c.get("pinned_by", []), "archived": u["id"] in c.get("archived_by", [])}


def _page(req, items):
    return page(items, req.query.get("cursor"), req.query.get("limit") or N)


def _mark(m, k, u, on):
    m[k] = [i for i in m.get(k, []) if i != u["id"]] + [u["id"]] * bool(on)


def _thread(req, u, c, g):
    return dict(_page(req, [_msg(u, m) for m in _msgs(c, g)]), chat=_row(u, c, g)["chat"])


@route("GET", "/api/chats")
def chats(req):
    u = need(req, "owner", "staff")
    rows = sorted((_row(u, c, g) for c, g in _mine(u)), key=lambda r: r["at"], reverse=True)
    mine = [r for r in rows if r["archived"] == (req.query.get("archived") == "1")]
    p = _page(req, [r for r in mine if not r["pinned"]])
    return dict(p, chats=p.pop("items"), pinned=[] if req.query.get("cursor") else [r for r in mine if r["pinned"]],
                counters={k: sum(bool(r[k]) and (k == "archived" or not r["archived"]) for r in rows) for k in ("unread", "waiting", "archived")})


@route("GET", "/api/dm/<peer>")
def dm(req, peer):
    # ?conv= names the chat; else the one with that person, started when missing. Opening marks it read.
    u, c = need(req, "owner", "staff"), req.query.get("conv") or "0"
    if c == "0":
        p = find("users", peer)
        if p.get("business_id") != u["business_id"] or p is u: fail(404, "Not found.")
        c = next((c for c in db["conversations"] if {c["customer_id"], c.get("staff_id")} == {u["id"], peer} or
                  c["customer_id"] == peer and p["role"] == "customer"), None)
        if not c:
            c = {"id": next_id(), "business_id": u["business_id"], "customer_id": peer, "staff_id": u["id"], "created_at": now()}
            db["conversations"].append(c)
        c = c["id"]
    c = _chat(u, c, 0)
    for m in _msgs(c, 0): _mark(m, "read_by", u, 1)
    return _thread(req, u, c, 0)


@route("GET", "/api/conversations/<id>/messages")
@route("GET", "/api/groups/<id>/messages")
def messages(req, id):
    u, g = need(req, "owner", "staff"), "/groups/" in req.path
    return _thread(req, u, _chat(u, id, g), g)


@route("POST", "/api/conversations/<id>/messages")
@route("POST", "/api/groups/<id>/messages")
def post(req, id):
    u, g, t = need(req, "owner", "staff"), "/groups/" in req.path, str(req.body.get("text") or "").strip()
    _chat(u, id, g)
    if not t: fail(422, "Write a message first.", errors={"text": "Write a message first."})
    m = {"id": next_id(), "group_id" if g else "conv_id": id, "sender_id": u["id"], "text": t, "created_at": now(), "read_by": [u["id"]]}
    db["messages"].append(m)
    return {"message": _msg(u, m)}


@route("POST", "/api/conversations/<id>/archive")
def archive(req, id):
    u = need(req, "owner", "staff")
    c = _chat(u, id, 0)
    _mark(c, "archived_by", u, req.body.get("archived"))
    return {"conversation": dict(_row(u, c, 0), id=id, status=c.get("status"))}


@route("POST", "/api/groups/<id>/read")
def read(req, id):
    u = need(req, "owner", "staff")
    for m in _msgs(_chat(u, id, 1), 1): _mark(m, "read_by", u, 1)
    return {"unread": 0}


@route("POST", "/api/messages/<id>/star")
def star(req, id):
    u, m = need(req, "owner", "staff"), find("messages", id)
    _chat(u, m.get("group_id") or m.get("conv_id"), "group_id" in m)
    _mark(m, "starred_by", u, req.body.get("starred"))
    return {"message": _msg(u, m)}


@route("GET", "/api/starred")
@route("GET", "/api/media")
def of_chat(req):
    u, g, st = need(req, "owner", "staff"), req.query.get("kind") == "group", req.path.endswith("starred")
    c = _chat(u, req.query.get("id"), g)
    ref, n = _row(u, c, g)["chat"], int(req.query.get("limit") or N)
    ms = [m for m in _msgs(c, g) if (u["id"] in m.get("starred_by", []) if st else m.get("kind", "text") != "text")]
    if req.query.get("cursor"):  # the last listed message's time and id: a row unstarred meanwhile moves no other
        at, i = req.query["cursor"].split("|")
        ms = [m for m in ms if (m["created_at"], m["id"]) < (at, int(i))]
    r = page([{"chat": ref, "message": _msg(u, m)} for m in ms], None, n)
    if r["next_cursor"]: r["next_cursor"] = "%s|%d" % (ms[n - 1]["created_at"], ms[n - 1]["id"])
    return r


@route("GET", "/api/search")
def search(req):
    u, q = need(req, "owner", "staff"), (req.query.get("q") or "").strip().lower()
    if len(q) < 2: fail(422, "Type at least 2 characters.")
    hits = [(_row(u, c, g), c, g) for c, g in _mine(u)]
    return {"chats": [r for r, _, _ in hits if q in r["chat"]["title"].lower()],
            "messages": [{"chat": r["chat"], "message": _msg(u, m)} for r, c, g in hits for m in _msgs(c, g) if q in m.get("text", "").lower()]}

"""Business paths of the stand-in: customers, labels, broadcasts, quick replies and reports."""
from server import route, need, fail, page, db, find, next_id, now

ME = ("owner", "staff")


def _of(req, table, roles=ME):
    u = need(req, *roles)
    return u, [r for r in db[table] if r.get("business_id") == u["business_id"]]


def _mine(req, table, id, roles=ME):
    return next((r for r in _of(req, table, roles)[1] if r["id"] == id), None) or fail(404, "Not found.")


def _texts(req, **msgs):  # 422 with msgs[k] for each empty k
    t = {k: str(req.body.get(k) or "").strip() for k in msgs}
    errs = {k: m for k, m in msgs.items() if not t[k]}
    errs and fail(422, " ".join(errs.values()), errors=errs)
    return t


def _pick(r, *keys):
    return {k: r.get(k) for k in keys}


def _customer(c):
    return _pick(c, "id", "name", "phone", "email")


def _label(l):
    return dict(_pick(l, "id", "name"), count=len(l["customer_ids"]))


@route("GET", "/api/customers")
def customers(req):
    cs = [_customer(c) for c in _of(req, "users")[1] if c["role"] == "customer"]
    return page(cs, req.query.get("cursor"), req.query.get("limit"))


@route("GET", "/api/labels")
def labels(req):
    return {"items": [_label(l) for l in _of(req, "labels")[1]]}


@route("POST", "/api/labels")
def add_label(req):
    u, l = need(req, *ME), _texts(req, name="Enter a name.")
    db["labels"].append(dict(l, id=next_id(), business_id=u["business_id"], customer_ids=[]))
    return {"label": _label(db["labels"][-1])}


@route("GET", "/api/labels/<id>")
def label(req, id):
    l = _mine(req, "labels", id)
    return dict(_label(l), customers=[_customer(find("users", c)) for c in l["customer_ids"]])


@route("POST", "/api/broadcasts")
def broadcast(req):
    u, convs = _of(req, "conversations")
    text, l = _texts(req, text="Write a message.")["text"], _mine(req, "labels", req.body.get("label_id"))
    for cid in l["customer_ids"]:
        c = next((c for c in convs if c["customer_id"] == cid), None)
        if not c:
            c = dict(id=next_id(), business_id=u["business_id"], customer_id=cid, staff_id=u["id"],
                     status="open", pinned_by=[], archived_by=[], created_at=now())
            db["conversations"].append(c)
        db["messages"].append(dict(id=next_id(), conv_id=c["id"], sender_id=u["id"], text=text, created_at=now(), read_by=[u["id"]]))
    return {"sent": len(l["customer_ids"])}


@route("GET", "/api/quick-replies")
def quick_replies(req):
    return {"items": [_pick(q, "id", "title", "text") for q in _of(req, "quick_replies")[1]]}


@route("POST", "/api/quick-replies")
def add_quick_reply(req):
    u, q = need(req, *ME), _texts(req, title="Enter a title.", text="Enter the text.")
    db["quick_replies"].append(dict(q, id=next_id(), business_id=u["business_id"]))
    return {"quick_reply": db["quick_replies"][-1]}


@route("DELETE", "/api/quick-replies/<id>")
def delete_quick_reply(req, id):
    db["quick_replies"].remove(_mine(req, "quick_replies", id))
    return {"ok": True}


def _report(r):  # about: a group, or a conversation's customer (peer_id)
    c = r.get("conv_id") and find("conversations", r["conv_id"])
    return dict(_pick(r, "id", "reason", "status", "reporter_id", "group_id"), peer_id=c and c["customer_id"],
                reporter=find("users", r["reporter_id"])["name"],
                about="Chat with " + find("users", c["customer_id"])["name"] if c else
                "Group: " + find("groups", r["group_id"])["name"])


@route("GET", "/api/reports")
def reports(req):
    rs = sorted(_of(req, "reports")[1], key=lambda r: (r["status"] == "open", r["created_at"]), reverse=True)
    return {"items": [_report(r) for r in rs]}


@route("GET", "/api/reports/<id>")
def report(req, id):
    return _report(_mine(req, "reports", id))


@route("POST", "/api/reports/<id>/resolve")
def resolve_report(req, id):
    r = _mine(req, "reports", id, ("owner",))  # staff may only view
    r["status"] == "open" or fail(409, "This report is already resolved.")
    r.update(status="resolved", resolved_at=now())
    return _report(r)

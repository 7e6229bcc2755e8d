package com.pelnotix.staff.data

import org.json.JSONObject

/** Signs in through [path] (/auth/login or /auth/join) and keeps the session in [store]. */
suspend fun Api.signIn(path: String, body: JSONObject, store: Store) {
    val o = send("POST", path, body) as JSONObject
    store.signIn(o.str("token").orEmpty(), User.from(o.obj("user") ?: JSONObject()))
}

/** The staff member's subscription and its timeline (newest first). */
suspend fun Api.subscription() = subscriptionOf(get("/subscription"))

/** Asks the owner to confirm a payment; answers like [subscription]. */
suspend fun Api.requestPayment() = subscriptionOf(send("POST", "/subscription/request"))

private fun subscriptionOf(r: Any): Pair<SubscriptionInfo, List<SubscriptionEntry>> {
    val o = r as JSONObject
    return SubscriptionInfo.from(o.obj("subscription") ?: JSONObject()) to o.arr("entries").mapObjects(SubscriptionEntry::from)
}

package com.pelnotix.staff.data

import org.json.JSONObject

/** One line of a subscription's timeline: a payment request or an owner's manual change. */
data class SubscriptionEntry(
    val id: Long,
    val kind: String,
    val status: String,
    val amount: Double?,
    val currency: String?,
    val createdAt: String,
) {
    companion object {
        fun from(o: JSONObject) = SubscriptionEntry(
            o.long("id"), o.str("kind").orEmpty(), o.str("status").orEmpty(), doubleOrNull(o, "amount"),
            o.str("currency"), o.str("created_at").orEmpty(),
        )
    }
}

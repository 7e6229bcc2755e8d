/*
 * Models one customer conversation and builds it from a server JSON object, giving missing keys
 * defaults such as status open. Derived properties give the resolved flag and a millisecond key
 * for sorting.
 */
package com.pelnotix.staff.data

import com.pelnotix.staff.util.Fmt
import org.json.JSONObject

data class Conversation(
    val id: Long,
    val customer: Customer,
    val staff: Staff?,
    val lastMessage: LastMessage?,
    val unread: Int,
    val waiting: Boolean,
    val status: String,
    val updatedAt: String,
    val pinned: Boolean = false,
    val resolvedAt: String? = null,
    // Per-chat notification mute; null when the server sends none,
    // muted_until = timed mute.
    val muted: Boolean? = null,
    val mutedUntil: String? = null,
    // Whether the caller archived this chat.
    val archived: Boolean = false,
) {
    val resolved get() = status == "resolved"
    /**
     * Uses the last message's time when it is above zero; a missing message or an atMs of 0 falls
     * back to parsing updatedAt.
     */
    val sortMs get() = lastMessage?.atMs?.takeIf { it > 0 } ?: Fmt.parseIso(updatedAt)

    companion object {
        // A missing customer object is parsed from an empty JSONObject, so customer is never null.
        fun from(o: JSONObject) = Conversation(
            id = o.long("id"),
            customer = Customer.from(o.obj("customer") ?: JSONObject()),
            staff = o.obj("staff")?.let { Staff.from(it) },
            lastMessage = o.obj("last_message")?.let { LastMessage.from(it) },
            unread = o.int("unread"),
            waiting = o.bool("waiting"),
            status = o.str("status") ?: "open",
            updatedAt = o.str("updated_at").orEmpty(),
            pinned = o.bool("pinned"),
            resolvedAt = o.str("resolved_at"),
            muted = o.boolOrNull("muted"),
            mutedUntil = o.str("muted_until"),
            archived = o.bool("archived"),
        )
    }
}

/*
 * Parses one chat message from JSON.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** A chat message; [kind] is "text", "image", "file" or "voice". */
data class Message(
    val id: Long,
    val senderId: Long,
    val senderName: String,
    val text: String,
    val kind: String,
    val at: String,
    val starred: Boolean,
) {
    companion object {
        /**
         * kind falls back to "text" when missing or null. at is kept as the raw server string, and
         * starred reads false when absent.
         */
        fun from(o: JSONObject) = Message(
            o.long("id"), o.long("sender_id"), o.str("sender_name").orEmpty(), o.str("text").orEmpty(),
            o.str("kind") ?: "text", o.str("at").orEmpty(), o.bool("starred"),
        )
    }
}

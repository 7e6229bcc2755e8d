package com.pelnotix.staff.data

import org.json.JSONObject

/** Reference to a chat; `kind` tells a group chat from a direct one. */
data class ChatRef(
    val kind: String,
    val id: Long,
    val title: String,
    val avatarUrl: String?,
) {
    val isGroup get() = kind == "group"

    companion object {
        /**
         * A missing kind counts as direct, a missing title becomes empty, and a blank avatar_url
         * becomes null.
         */
        fun from(o: JSONObject) = ChatRef(
            kind = o.str("kind") ?: "direct",
            id = o.long("id"),
            title = o.str("title").orEmpty(),
            avatarUrl = o.str("avatar_url")?.takeIf { it.isNotBlank() },
        )
    }
}

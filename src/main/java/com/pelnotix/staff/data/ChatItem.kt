package com.pelnotix.staff.data

import com.pelnotix.staff.util.Fmt
import org.json.JSONObject

/** One row of the chat list: a direct chat (with [peerId]) or a group. */
data class ChatItem(
    val chat: ChatRef,
    val peerId: Long,
    val preview: String,
    val atMs: Long,
    val unread: Int,
    val pinned: Boolean,
    val archived: Boolean,
) {
    companion object {
        /** A row without a chat object is unusable and gives null. */
        fun from(o: JSONObject): ChatItem? {
            val chat = o.obj("chat")?.let { ChatRef.from(it) } ?: return null
            return ChatItem(
                chat, o.long("peer_id"), o.str("preview").orEmpty(), Fmt.parseIso(o.str("at").orEmpty()),
                o.int("unread"), o.bool("pinned"), o.bool("archived"),
            )
        }
    }
}

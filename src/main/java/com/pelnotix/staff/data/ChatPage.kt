/*
 * Builds one chat-list page from JSON: pinned and regular chats, a paging cursor and counters.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

data class ChatPage(
    val pinned: List<ChatItem>,
    val chats: List<ChatItem>,
    val nextCursor: String?,
    val counters: ChatCounters,
) {
    companion object {
        /**
         * Items that ChatItem.from rejects are dropped, and a blank next_cursor counts as absent.
         */
        fun from(o: JSONObject) = ChatPage(
            pinned = o.arr("pinned").mapObjects { ChatItem.from(it) }.filterNotNull(),
            chats = o.arr("chats").mapObjects { ChatItem.from(it) }.filterNotNull(),
            nextCursor = o.str("next_cursor")?.takeIf { it.isNotBlank() },
            counters = ChatCounters.from(o.obj("counters")),
        )
    }
}

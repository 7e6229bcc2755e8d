/*
 * Chat counts. A null object or a missing key reads 0.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

data class ChatCounters(val unread: Int, val waiting: Int, val archived: Int) {
    companion object {
        fun from(o: JSONObject?) = ChatCounters(o?.int("unread") ?: 0, o?.int("waiting") ?: 0, o?.int("archived") ?: 0)
    }
}

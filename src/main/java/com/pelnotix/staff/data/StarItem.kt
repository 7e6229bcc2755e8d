package com.pelnotix.staff.data

import org.json.JSONObject

/** A starred message with the chat it belongs to. */
data class StarItem(val chat: ChatRef, val message: Message) {
    companion object {
        fun from(o: JSONObject) = StarItem(ChatRef.from(o.obj("chat") ?: JSONObject()), Message.from(o.obj("message") ?: JSONObject()))
    }
}

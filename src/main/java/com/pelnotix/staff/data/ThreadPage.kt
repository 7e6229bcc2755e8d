package com.pelnotix.staff.data

import org.json.JSONObject

/** A page of a chat's messages, newest first, with the chat. */
data class ThreadPage(val chat: ChatRef, val messages: List<Message>, val nextCursor: String?) {
  companion object {
    fun from(o: JSONObject) = ThreadPage(ChatRef.from(o.obj("chat") ?: o), o.arr("items").mapObjects(Message::from), o.str("next_cursor"))
  }
}

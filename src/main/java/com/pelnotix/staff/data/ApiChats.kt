/*
 * Chat reads and writes. These cover list pages, thread pages, sending and starring, per-chat
 * starred or media lists, and search. Each reply is parsed into a data class. Calls that return a
 * message unwrap the reply's "message" object.
 */
package com.pelnotix.staff.data

import java.net.URLEncoder
import org.json.JSONObject

/**
 * The archived flag goes as 1 or 0. A null cursor is sent as an empty cursor= parameter.
 */
suspend fun Api.chats(archived: Boolean, cursor: String?) =
  ChatPage.from(get("/chats?archived=${if (archived) 1 else 0}&cursor=${cursor.orEmpty()}") as JSONObject)

/** [path]: "/dm/<peer>?conv=<id>" or "<chat>/messages?cursor=" (chat: "/conversations/<id>", "/groups/<id>"). */
suspend fun Api.thread(path: String) = ThreadPage.from(get(path) as JSONObject)

suspend fun Api.sendMessage(chat: String, text: String) = message(send("POST", "$chat/messages", JSONObject().put("text", text)))

suspend fun Api.star(id: Long, starred: Boolean) = message(send("POST", "/messages/$id/star", JSONObject().put("starred", starred)))

/**
 * getJSONObject throws if the reply has no message object.
 */
private fun message(r: Any) = Message.from((r as JSONObject).getJSONObject("message"))

/** A page of the "starred" messages or the "media" of a chat. */
suspend fun Api.chatMessages(list: String, kind: String?, id: Long, cursor: String?): Pair<List<StarItem>, String?> {
  val o = get("/$list?kind=$kind&id=$id&cursor=${cursor.orEmpty()}") as JSONObject
  return o.arr("items").mapObjects(StarItem::from) to o.str("next_cursor")
}

suspend fun Api.search(q: String): Pair<List<ChatItem>, List<StarItem>> {
  // The free-text query is URL-encoded. Chat rows without a chat object parse to null and are
  // dropped by filterNotNull.
  val o = get("/search?q=" + URLEncoder.encode(q, "UTF-8")) as JSONObject
  return o.arr("chats").mapObjects(ChatItem::from).filterNotNull() to o.arr("messages").mapObjects(StarItem::from)
}

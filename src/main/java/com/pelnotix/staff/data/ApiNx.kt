package com.pelnotix.staff.data

import org.json.JSONObject

/**
 * Extra Studio endpoints.
 */

/** Requests a call ticket from the Studio. */
suspend fun Api.studioTicket(): CallTicket =
    CallTicket.from(send("POST", "/studio/ticket", JSONObject()) as JSONObject)

/**
 * Archive (or restore) a conversation;
 * returns the updated Conversation.
 */
suspend fun Api.archiveConversation(convId: Long, archived: Boolean): Conversation {
    // A reply without a conversation object makes getJSONObject throw JSONException.
    val r = send("POST", "/conversations/$convId/archive", JSONObject().put("archived", archived)) as JSONObject
    return Conversation.from(r.getJSONObject("conversation"))
}

// ── Chat-rules prompt ─────────────────────────────────────────────────────────

suspend fun Api.chatRules(): ChatRules = ChatRules.from(get("/studio/chat-rules") as JSONObject)

/**
 * The whole text goes under "rules"; the result is parsed from the server's reply.
 */
suspend fun Api.saveChatRules(text: String): ChatRules =
    ChatRules.from(send("PUT", "/studio/chat-rules", JSONObject().put("rules", text)) as JSONObject)

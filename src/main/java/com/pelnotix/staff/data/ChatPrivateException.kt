package com.pelnotix.staff.data

/** A 403 API error with the code chat_private. */
class ChatPrivateException(message: String) :
    ApiException(403, message, null, "chat_private")

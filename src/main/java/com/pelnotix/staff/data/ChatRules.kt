package com.pelnotix.staff.data

import org.json.JSONObject

/** The rules a chat runs under: `applies` is the text in effect and `source`
 *  says where it comes from; `fallback` and `fallbackSource` describe the
 *  default. `isOwner` is true when the caller owns the rules. `max` is kept
 *  within 100..5000. */
data class ChatRules(
    val rules: String,
    val applies: String,
    val source: String,
    val fallback: String,
    val fallbackSource: String,
    val isOwner: Boolean,
    val max: Int,
) {
    companion object {
        /**
         * Missing source fields default to "standard"; max defaults to 1500 and is clamped, so 50
         * becomes 100 and 9000 becomes 5000.
         */
        fun from(o: JSONObject) = ChatRules(
            rules = o.str("rules").orEmpty(),
            applies = o.str("applies").orEmpty(),
            source = o.str("source") ?: "standard",
            fallback = o.str("fallback").orEmpty(),
            fallbackSource = o.str("fallback_source") ?: "standard",
            isOwner = o.bool("is_owner"),
            max = o.int("max", 1500).coerceIn(100, 5000),
        )
    }
}

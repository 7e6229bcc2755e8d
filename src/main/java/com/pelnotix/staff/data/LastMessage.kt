/*
 * The text and time of a chat's latest message, read from JSON.
 */
package com.pelnotix.staff.data

import com.pelnotix.staff.util.Fmt
import org.json.JSONObject

data class LastMessage(val text: String, val atMs: Long) {
    companion object {
        fun from(o: JSONObject) = LastMessage(o.str("text").orEmpty(), Fmt.parseIso(o.str("at").orEmpty()))
    }
}

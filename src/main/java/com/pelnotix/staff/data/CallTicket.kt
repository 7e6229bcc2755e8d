package com.pelnotix.staff.data

import org.json.JSONObject

/** A one-time ticket that opens a web session. */
data class CallTicket(val ticket: String) {
    companion object {
        fun from(o: JSONObject) = CallTicket(o.str("ticket").orEmpty())
    }
}

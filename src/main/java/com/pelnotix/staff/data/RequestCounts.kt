package com.pelnotix.staff.data

import org.json.JSONObject

/** Pending requests waiting for the owner. */
data class RequestCounts(val staffJoin: Int, val subscription: Int) {
    companion object {
        fun from(o: JSONObject) = RequestCounts(o.int("staff_join"), o.int("subscription"))
    }
}

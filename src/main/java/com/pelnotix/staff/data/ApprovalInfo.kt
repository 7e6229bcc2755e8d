package com.pelnotix.staff.data

import org.json.JSONObject

/** The owner's decision on a staff member's join; accounts without one count as approved. */
data class ApprovalInfo(val status: String) {
    companion object {
        fun from(o: JSONObject?) = ApprovalInfo(o?.str("status") ?: "approved")
    }
}

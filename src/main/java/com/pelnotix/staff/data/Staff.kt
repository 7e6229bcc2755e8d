/*
 * A staff member's id, name and email. Missing text reads empty.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

data class Staff(val id: Long, val name: String, val email: String) {
    companion object {
        fun from(o: JSONObject) = Staff(o.long("id"), o.str("name").orEmpty(), o.str("email").orEmpty())
    }
}

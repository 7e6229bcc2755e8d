/*
 * The signed-in user, round-tripped through JSON for storage.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** The signed-in user. */
data class User(val id: Long, val name: String, val email: String, val role: String) {
    /**
     * Writes the same keys that from reads, so a stored user parses back equal.
     */
    fun toJson(): JSONObject = JSONObject().put("id", id).put("name", name).put("email", email).put("role", role)

    companion object {
        // A missing role reads as "staff".
        fun from(o: JSONObject) = User(o.long("id"), o.str("name").orEmpty(), o.str("email").orEmpty(), o.str("role") ?: "staff")
    }
}

/*
 * Maps one owner directory row from JSON into a plain value.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** A business owner row from the platform owner directory. */
data class PlatformOwner(
    val id: Long,
    val name: String,
    val email: String,
    val avatarUrl: String?,
    val lastActiveAt: String?,
) {
    companion object {
        /**
         * A missing name or email becomes an empty string, while avatar and last-active stay
         * nullable. The timestamp is kept as a string and not parsed.
         */
        fun from(o: JSONObject) = PlatformOwner(
            id = long(o, "id"),
            name = str(o, "name") ?: "",
            email = str(o, "email") ?: "",
            avatarUrl = str(o, "avatar_url"),
            lastActiveAt = str(o, "last_active_at"),
        )
    }
}

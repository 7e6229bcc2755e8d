/*
 * Maps one announcement JSON object to fields, keeping the image URL and author name nullable.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

data class Announcement(
    val id: Long,
    val title: String,
    val body: String,
    val imageUrl: String?,
    val createdByName: String?,
    val createdAt: String,
) {
    companion object {
        /**
         * An absent title, body or created_at becomes an empty string rather than null.
         */
        fun from(o: JSONObject) = Announcement(
            id = long(o, "id"), title = str(o, "title").orEmpty(), body = str(o, "body").orEmpty(),
            imageUrl = str(o, "image_url"), createdByName = str(o, "created_by_name"),
            createdAt = str(o, "created_at").orEmpty()
        )
    }
}

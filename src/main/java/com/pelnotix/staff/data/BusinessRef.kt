/*
 * A business's id, name and slug, with missing text reading empty.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

data class BusinessRef(val id: Long, val name: String, val slug: String) {
    companion object {
        fun from(o: JSONObject) = BusinessRef(o.long("id"), o.str("name").orEmpty(), o.str("slug").orEmpty())
    }
}

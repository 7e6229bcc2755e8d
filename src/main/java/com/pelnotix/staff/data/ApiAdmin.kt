/*
 * Admin calls. adminList keeps requesting pages until a reply has no next_cursor and returns every
 * item in order. The defaults pair reads and writes platform defaults through one parser.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** Every page of an admin list. */
suspend fun <T> Api.adminList(path: String, f: (JSONObject) -> T): List<T> {
    val out = mutableListOf<T>()
    var cursor: String? = null
    do {
        // The first request carries no query and later ones append ?cursor=, so path must not
        // carry a query of its own.
        val o = get(path + cursor?.let { "?cursor=$it" }.orEmpty()) as JSONObject
        out += o.arr("items").mapObjects(f)
        cursor = o.str("next_cursor")
    } while (cursor != null)
    return out
}

suspend fun Api.adminDefaults() = PlatformDefaults.from(get("/admin/defaults") as JSONObject)
suspend fun Api.saveAdminDefaults(body: Map<String, Any?>) = PlatformDefaults.from(send("PUT", "/admin/defaults", JSONObject(body)) as JSONObject)

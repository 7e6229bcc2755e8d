/*
 * Wrappers for business tools. Most list calls hand back the raw item objects for screens to read.
 * customers pages through Paged, appending each new page to the rows the caller already holds.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** The rows so far and the next page's cursor (null on the last page). */
typealias Paged<T> = Pair<List<T>, String?>

private suspend fun Api.obj(path: String) = get(path) as JSONObject

private suspend fun Api.items(path: String) = obj(path).arr("items").mapObjects { it }

/** [prev] and the page after it (the first page when null). */
suspend fun Api.customers(prev: Paged<Customer>?): Paged<Customer> {
    // With prev null the query is left off and the first page is fetched. Otherwise prev's cursor
    // picks the page after it.
    val o = obj("/customers" + (prev?.second?.let { "?cursor=$it" } ?: ""))
    // Example: prev holding 20 rows and a reply of 20 items gives 40 rows plus the reply's
    // next_cursor, or null when the reply has none.
    return prev?.first.orEmpty() + o.arr("items").mapObjects(Customer::from) to o.str("next_cursor")
}

suspend fun Api.labels() = items("/labels")

suspend fun Api.label(id: Long) = obj("/labels/$id")

suspend fun Api.addLabel(name: String) = send("POST", "/labels", JSONObject().put("name", name))

/**
 * Returns the reply's "sent" count, which reads 0 when the key is absent.
 */
suspend fun Api.broadcast(labelId: Long, text: String) =
    (send("POST", "/broadcasts", JSONObject().put("label_id", labelId).put("text", text)) as JSONObject).int("sent")

suspend fun Api.quickReplies() = items("/quick-replies")

suspend fun Api.addQuickReply(title: String, text: String) =
    send("POST", "/quick-replies", JSONObject().put("title", title).put("text", text))

/**
 * Uses send's default body, so this DELETE also carries "{}".
 */
suspend fun Api.deleteQuickReply(id: Long) = send("DELETE", "/quick-replies/$id")

suspend fun Api.reports() = items("/reports")

suspend fun Api.report(id: Long) = obj("/reports/$id")

/**
 * The default "{}" body is posted, and the reply is returned unparsed.
 */
suspend fun Api.resolveReport(id: Long) = send("POST", "/reports/$id/resolve")

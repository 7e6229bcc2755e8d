package com.pelnotix.staff.data

import org.json.JSONObject

/**
 * JSON readers used by the parsers. A missing key and an explicit null both count as absent.
 */
fun str(o: JSONObject, k: String): String? = if (o.isNull(k)) null else o.optString(k)

fun obj(o: JSONObject, k: String): JSONObject? = o.optJSONObject(k)

fun long(o: JSONObject, k: String): Long = o.optLong(k)

fun int(o: JSONObject, k: String, d: Int): Int = if (o.isNull(k)) d else o.optInt(k, d)

fun bool(o: JSONObject, k: String, d: Boolean): Boolean = if (o.isNull(k)) d else o.optBoolean(k, d)

fun doubleOrNull(o: JSONObject, k: String): Double? =
    if (o.isNull(k)) null else o.optDouble(k).takeIf { !it.isNaN() }

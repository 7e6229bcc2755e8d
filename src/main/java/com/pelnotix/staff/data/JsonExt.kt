package com.pelnotix.staff.data

import org.json.JSONArray
import org.json.JSONObject

/** Receiver forms of the readers in Json.kt. */
fun JSONObject.str(k: String) = str(this, k)
fun JSONObject.obj(k: String) = obj(this, k)
fun JSONObject.long(k: String) = long(this, k)
fun JSONObject.int(k: String, d: Int = 0) = int(this, k, d)
fun JSONObject.bool(k: String, d: Boolean = false) = bool(this, k, d)
fun JSONObject.boolOrNull(k: String): Boolean? = if (isNull(k)) null else optBoolean(k)

/** A missing array reads as empty. */
fun JSONObject.arr(k: String): JSONArray = optJSONArray(k) ?: JSONArray()

/** Maps the array's objects in order; entries that are not objects are skipped. */
fun <R> JSONArray.mapObjects(f: (JSONObject) -> R): List<R> =
    (0 until length()).mapNotNull { optJSONObject(it) }.map(f)

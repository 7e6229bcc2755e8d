/*
 * Reviews and owner settings forms. Each reply is passed on as a raw object for screens to read.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** A page of reviews, with "average", "count" and "staff_name" (filtered). */
suspend fun Api.ownerReviews(staffId: Long?, cursor: String) = get("/owner/reviews?staff_id=${staffId ?: ""}&cursor=$cursor") as JSONObject

/**
 * The cursor is inserted exactly as given.
 */
suspend fun Api.myReviews(cursor: String) = get("/me/reviews?cursor=$cursor") as JSONObject

/**
 * path is given without a leading slash, which is added here.
 */
suspend fun Api.ownerForm(path: String) = get("/$path") as JSONObject

suspend fun Api.saveOwnerForm(path: String, body: JSONObject) = send("PUT", "/$path", body) as JSONObject

suspend fun Api.businessLink() = (get("/business/link") as JSONObject).str("url").orEmpty()

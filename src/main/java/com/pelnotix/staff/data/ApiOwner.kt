/*
 * Owner calls share one helper. It prefixes "/owner/" to the path, builds the body from name/value
 * pairs and casts the reply to an object. GET bodies are never written by send. Other methods
 * always send the pairs, as "{}" when there are none.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/**
 * The pairs are spread into mapOf, so a repeated key keeps its last value.
 */
private suspend fun Api.owner(path: String, method: String = "GET", vararg body: Pair<String, Any>) =
    send(method, "/owner/$path", JSONObject(mapOf(*body))) as JSONObject

/**
 * Returns the raw item objects for the screen to read.
 */
suspend fun Api.teams() = owner("teams").arr("items").mapObjects { it }
suspend fun Api.addTeam(name: String) = owner("teams", "POST", "name" to name)

/** The team, and the staff who may be its members. */
suspend fun Api.team(id: Long) = owner("teams/$id").let { it.getJSONObject("team") to it.arr("staff").mapObjects(Staff::from) }
suspend fun Api.saveTeam(id: Long, name: String, memberIds: List<Long>) =
    owner("teams/$id", "PUT", "name" to name, "member_ids" to memberIds)
/**
 * Sends "{}" with the DELETE and still requires an object reply.
 */
suspend fun Api.deleteTeam(id: Long) = owner("teams/$id", "DELETE")

/** Open invites as (email, code). */
suspend fun Api.invites() = owner("invites").arr("items").mapObjects { it.str("email").orEmpty() to it.str("code").orEmpty() }
suspend fun Api.inviteStaff(email: String) = owner("invites", "POST", "email" to email)
/**
 * reset true posts to join-link/reset, and false reads join-link. Either way the reply's url is
 * returned, empty when absent.
 */
suspend fun Api.joinLink(reset: Boolean) = owner("join-link" + if (reset) "/reset" else "", if (reset) "POST" else "GET").str("url").orEmpty()

/** One tab ("join" or "subscription") as (request, staff member). */
suspend fun Api.ownerRequests(tab: String) = owner("requests?tab=$tab&limit=99").arr("items")
    .mapObjects { SubscriptionEntry.from(it) to Staff.from(it.getJSONObject("staff")) }
/**
 * Posts to the approve or decline endpoint of request id.
 */
suspend fun Api.decideRequest(id: Long, approve: Boolean) = owner("requests/$id/" + if (approve) "approve" else "decline", "POST")

suspend fun Api.createStaff(name: String, email: String, password: String) =
    owner("staff", "POST", "name" to name, "email" to email, "password" to password).getJSONObject("staff").long("id")
/**
 * getJSONObject throws if the reply has no staff object.
 */
suspend fun Api.staffProfile(id: Long) = owner("staff/$id").getJSONObject("staff")

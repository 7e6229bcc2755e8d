/*
 * Group management calls. Reads cast the reply to an object and parse it into Group or User. Lists
 * of ids go out as JSON arrays. The private items here returns the raw "items" array and the
 * callers map it, unlike the business helper of the same name, which maps to objects itself.
 */
package com.pelnotix.staff.data

import org.json.JSONArray
import org.json.JSONObject

private suspend fun Api.items(path: String) = (get(path) as JSONObject).arr("items")

suspend fun Api.group(id: Long) = Group.from(get("/groups/$id") as JSONObject)

suspend fun Api.ownerGroups() = items("/owner/groups").mapObjects(Group::from)

suspend fun Api.groupCandidates() = items("/groups/candidates").mapObjects(User::from)

/**
 * Returns the new group's id, 0 when the reply lacks it.
 */
suspend fun Api.createGroup(name: String, about: String, ids: List<Long>) = (send(
  "POST", "/groups", JSONObject().put("name", name).put("description", about).put("member_ids", JSONArray(ids)),
) as JSONObject).long("id")

suspend fun Api.saveGroup(id: Long, name: String, about: String) =
  send("PUT", "/groups/$id", JSONObject().put("name", name).put("description", about))

suspend fun Api.setGroupPrivate(id: Long, on: Boolean) = send("PUT", "/groups/$id/privacy", JSONObject().put("private", on))

/**
 * Posts the default "{}" body.
 */
suspend fun Api.resetGroupInvite(id: Long) = send("POST", "/groups/$id/invite/reset")

/** (request id, person) */
suspend fun Api.groupRequests(id: Long) = items("/groups/$id/requests").mapObjects { it.long("id") to User.from(it.obj("user")!!) }

/**
 * ok picks the approve or the decline endpoint for request rid.
 */
suspend fun Api.decideGroupRequest(id: Long, rid: Long, ok: Boolean) = send("POST", "/groups/$id/requests/$rid/" + if (ok) "approve" else "decline")

/**
 * The ids are wrapped in a JSONArray so they go out as a JSON array.
 */
suspend fun Api.addGroupMembers(id: Long, ids: List<Long>) = send("POST", "/groups/$id/members", JSONObject().put("user_ids", JSONArray(ids)))

/**
 * Passes null, so this DELETE sends no body.
 */
suspend fun Api.removeGroupMember(id: Long, uid: Long) = send("DELETE", "/groups/$id/members/$uid", null)

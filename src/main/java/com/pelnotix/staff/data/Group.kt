/*
 * Parses a group reply. admins keeps only ids, read with optLong so a non-number entry gives 0.
 * requests is just the length of join_requests, and the entries themselves are not kept.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** [requests] counts pending join requests. */
data class Group(
  val id: Long, val name: String, val description: String, val isPrivate: Boolean, val inviteCode: String,
  val members: List<User>, val admins: List<Long>, val requests: Int, val isAdmin: Boolean,
) {
  companion object {
    fun from(o: JSONObject) = Group(
      o.long("id"), o.str("name").orEmpty(), o.str("description").orEmpty(), o.bool("private"),
      o.str("invite_code").orEmpty(), o.arr("members").mapObjects(User::from),
      o.arr("admins").let { a -> List(a.length()) { a.optLong(it) } }, o.arr("join_requests").length(), o.bool("is_admin"),
    )
  }
}

/*
 * Builds dashboard counts from a JSON summary. Business, staff and pending-request counts sit in
 * nested objects, while owners, customers, messages and admins are top-level keys. Every count
 * falls back to 0.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** Global platform dashboard summary. */
data class PlatformOverview(
    val businessesTotal: Int,
    val businessesActive: Int,
    val businessesInactive: Int,
    val owners: Int,
    val staffTotal: Int,
    val staffPending: Int,
    val customers: Int,
    val messagesToday: Int,
    val pendingStaffJoin: Int,
    val pendingSubscription: Int,
    val admins: Int,
) {
    companion object {
        fun from(o: JSONObject): PlatformOverview {
            // Each nested group is looked up once and then reused for its several fields.
            // businessesInactive is read as sent, not computed from total minus active.
            val biz = obj(o, "businesses")
            val staff = obj(o, "staff")
            val pr = obj(o, "pending_requests")
            // If a group such as "staff" is absent, the let is skipped and the elvis gives 0, so
            // staffTotal and staffPending both read 0 instead of failing.
            return PlatformOverview(
                businessesTotal = biz?.let { int(it, "total", 0) } ?: 0,
                businessesActive = biz?.let { int(it, "active", 0) } ?: 0,
                businessesInactive = biz?.let { int(it, "inactive", 0) } ?: 0,
                owners = int(o, "owners", 0),
                staffTotal = staff?.let { int(it, "total", 0) } ?: 0,
                staffPending = staff?.let { int(it, "pending", 0) } ?: 0,
                customers = int(o, "customers", 0),
                messagesToday = int(o, "messages_today", 0),
                pendingStaffJoin = pr?.let { int(it, "staff_join", 0) } ?: 0,
                pendingSubscription = pr?.let { int(it, "subscription", 0) } ?: 0,
                admins = int(o, "admins", 0),
            )
        }
    }
}

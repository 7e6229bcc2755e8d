/*
 * Builds an account snapshot from a JSON object, covering role, business, approval, subscription,
 * gate, announcement and request counts. The role and gate strings drive the checks below.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

data class AccountInfo(
    val role: String,
    val business: BusinessRef?,
    val approval: ApprovalInfo,
    val subscription: SubscriptionInfo?,
    val gate: String,
    val announcement: Announcement?,
    val requests: RequestCounts?,
) {
    fun isAdmin() = role == "admin"
    fun isOwner() = role == "owner"
    val needsApproval get() = gate == "approval_pending"
    val needsSubscription get() = gate == "subscription_required"

    companion object {
        /**
         * A missing or blank role falls back to staff, and a missing or blank gate to none.
         * Approval is always built, even when its object is absent.
         */
        fun from(o: JSONObject) = AccountInfo(
            role = str(o, "role")?.takeIf { it.isNotBlank() } ?: "staff",
            business = obj(o, "business")?.let(BusinessRef::from),
            approval = ApprovalInfo.from(obj(o, "approval")),
            subscription = obj(o, "subscription")?.let(SubscriptionInfo::from),
            gate = str(o, "gate")?.takeIf { it.isNotBlank() } ?: "none",
            announcement = obj(o, "announcement")?.let(Announcement::from),
            requests = obj(o, "requests")?.let(RequestCounts::from),
        )
    }
}

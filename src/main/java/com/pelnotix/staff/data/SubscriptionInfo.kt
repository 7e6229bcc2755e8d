/*
 * Parses a subscription object.
 */
package com.pelnotix.staff.data

import org.json.JSONObject

/** A staff member's paid period in a business that uses staff subscriptions. */
data class SubscriptionInfo(
    val enabled: Boolean,
    val status: String,
    val isActive: Boolean,
    val isGrace: Boolean,
    val daysLeft: Int?,
    val until: String?,
    val graceDaysLeft: Int?,
    val price: Double?,
    val currency: String?,
    val periodDays: Int,
) {
    companion object {
        /**
         * daysLeft and graceDaysLeft check isNull first, so a missing count stays null instead of
         * 0. periodDays falls back to 0, status to "none", and price to null when missing or NaN.
         */
        fun from(o: JSONObject) = SubscriptionInfo(
            enabled = o.bool("enabled"),
            status = o.str("status") ?: "none",
            isActive = o.bool("is_active"),
            isGrace = o.bool("is_grace"),
            daysLeft = if (o.isNull("days_left")) null else o.int("days_left"),
            until = o.str("until"),
            graceDaysLeft = if (o.isNull("grace_days_left")) null else o.int("grace_days_left"),
            price = doubleOrNull(o, "price"),
            currency = o.str("currency"),
            periodDays = o.int("period_days"),
        )
    }
}

/*
 * Two owner forms built on ReviewsJsonForm, each given a path and a list of JSON key to label
 * pairs. The settings form adds a card that opens the subscription form, and the subscription form
 * adds a summary line and a link to waiting requests.
 */
package com.pelnotix.staff.ui.owner

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnotix.staff.data.*
import com.pelnotix.staff.ui.reviews.ReviewsJsonForm
import com.pelnotix.staff.ui.subscription.subscribePrice
import com.pelnotix.staff.ui.theme.*

@Composable
fun OwnerSettingsScreen(onBack: () -> Unit, openSubscription: () -> Unit) = ReviewsJsonForm(
  "Settings", "owner/settings", listOf("name" to "Business name", "reviews_enabled" to "Reviews on", "welcome" to "Welcome text"), onBack,
) {
  AqCard(Modifier.clickable(onClick = openSubscription)) { Text("Staff subscriptions", style = AqType.rowTitle, color = Aq.text) }
}

@Composable
fun OwnerSubscriptionScreen(onBack: () -> Unit, openRequests: () -> Unit) = ReviewsJsonForm(
  "Staff subscriptions", "owner/subscription",
  listOf("enabled" to "Subscriptions on", "price" to "Price", "currency" to "Currency", "period_days" to "Period days", "grace_days" to "Grace days"), onBack,
) { o ->
  AqCard {
    // Built from the form's object: the price through doubleOrNull and the currency go into
    // subscribePrice, followed by period_days, as in "… every 30 days".
    Text("${subscribePrice(doubleOrNull(o, "price"), o.str("currency"))} every ${o.int("period_days")} days", style = AqType.rowTitle, color = Aq.text)
    // The pending count is read from the same object's "pending_requests" key.
    AqSecondaryButton("Requests waiting: ${o.int("pending_requests")}", openRequests, compact = true)
  }
}

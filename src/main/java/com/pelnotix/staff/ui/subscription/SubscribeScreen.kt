/*
 * Shows the staff member's subscription status, price, grace notice and payment history, and lets
 * them send a payment request or check again. A single load function serves the first load and
 * both buttons. It fetches either the request response or the plain subscription and stores both
 * parts in data. On a recheck it also reads the account and calls onActivated when the
 * subscription is active. busy and error choose between the skeleton, the full error state and the
 * inline notice.
 */
package com.pelnotix.staff.ui.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.data.*
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.theme.*
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * A status pill's label and tone. Tag maps the tone to its tint and text colours.
 */
data class SubscribeStatusTag(val label: String, val tone: AqTone)

/** The staff member's subscription: status, price and history; asks the owner to confirm a payment. */
@Composable
fun SubscribeScreen(onBack: (() -> Unit)? = null, onActivated: (() -> Unit)? = null, onSignOut: () -> Unit) {
    val app = LocalContext.current.getApp()
    val scope = rememberCoroutineScope()
    var data by remember { mutableStateOf<Pair<SubscriptionInfo, List<SubscriptionEntry>>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    /**
     * Starts true so the first frame shows the skeleton rather than an error.
     */
    var busy by remember { mutableStateOf(true) }
    // A recheck reads the account again too, which lifts the gate once the owner has approved.
    fun load(request: Boolean = false, recheck: Boolean = false) = scope.launch {
        busy = true
        error = null
        try {
            // Both calls return the same pair of subscription info and history entries, so sending
            // a payment request also refreshes the screen.
            val d = if (request) app.api.requestPayment() else app.api.subscription()
            data = d
            if (recheck) {
                // If me() throws, onActivated is skipped and the error is shown like any other
                // failure.
                app.api.me()
                if (d.first.isActive) onActivated?.invoke()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error = reviewsErrorText(e, "Check your connection and try again.")
        }
        // Reached after success or a handled failure. A cancellation skips it.
        busy = false
    }
    /**
     * Loads once when the screen enters composition.
     */
    LaunchedEffect(Unit) { load() }
    Column(Modifier.fillMaxSize().background(Aq.sand).verticalScroll(rememberScrollState())) {
        AqTopBar("Subscription", onBack = onBack)
        val d = data
        val err = error
        if (d == null) {
            // Before any data arrives, the error shows only once busy is false. A retry therefore
            // shows the skeleton until the new load settles.
            if (err != null && !busy) ReviewsErrorState("Could not load your subscription", err, { load() }) else ReviewsCardSkeleton(140.dp)
            // Leaves the Column lambda, so nothing else is drawn without data.
            return@Column
        }
        val (sub, entries) = d
        AqCard(spacing = 8.dp) {
            Text(subscribeStatusText(sub), color = Aq.text, style = AqType.headline)
            subscribeStatusTag(sub)?.let { Tag(it) }
            subscribePrice(sub.price, sub.currency)?.let { Line("$it for ${subscribeDays(sub.periodDays)}") }
            if (sub.isGrace) Line(subscribeGraceText(sub))
        }
        AqCard(spacing = 8.dp) {
            // Once data exists, later failures show here and the last loaded data stays on screen.
            err?.let { AqNotice(it, isError = true) }
            // While busy, this button shows a spinner and ignores taps, and Check again is
            // disabled. Neither button can start a second load while one runs, but Sign out stays
            // available.
            AqPrimaryButton("Send payment request", { load(request = true) }, Modifier.fillMaxWidth(), loading = busy)
            AqSecondaryButton("Check again", { load(recheck = true) }, Modifier.fillMaxWidth(), enabled = !busy)
            AqSecondaryButton("Sign out", onSignOut, Modifier.fillMaxWidth())
        }
        if (entries.isNotEmpty()) AqSectionHeader("History")
        entries.forEach { e ->
            AqCard(spacing = 4.dp) {
                Text(subscribeEntryKind(e), color = Aq.text, style = AqType.rowTitle)
                // For example, the date followed by " · " and the price when subscribePrice
                // returns one; otherwise the date alone.
                Line(subscribeDate(e.createdAt) + subscribePrice(e.amount, e.currency)?.let { " · $it" }.orEmpty())
                Tag(subscribeEntryTag(e))
            }
        }
    }
}

@Composable
private fun Line(text: String) = Text(text, color = Aq.muted, style = AqType.callout)

@Composable
private fun Tag(t: SubscribeStatusTag) {
    val n = ThemeState.neutrals
    // Tones other than Success, Warning and Danger fall back to a sunken surface with muted text.
    val (bg, fg) = when (t.tone) {
        AqTone.Success -> n.successTint to n.successText
        AqTone.Warning -> n.warningTint to n.warningText
        AqTone.Danger -> n.dangerTint to n.dangerText
        else -> n.surfaceSunken to n.muted
    }
    Text(t.label, Modifier.clip(AqShapes.pill).background(bg).padding(horizontal = 8.dp, vertical = 2.dp), fg, style = AqType.tag)
}

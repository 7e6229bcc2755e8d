/*
 * Turns subscription data into fixed English display text and a grace-period banner. The date
 * helpers format ISO day strings, the price helper joins a currency code with an amount, and the
 * status and entry functions map fields of SubscriptionInfo and SubscriptionEntry to sentences or
 * SubscribeStatusTag badges. SubscribeGraceBanner shows the sentence built by subscribeGraceText.
 * None of these functions keeps state, and every format uses Locale.ENGLISH, so the output does
 * not follow the device language.
 */
package com.pelnotix.staff.ui.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.data.SubscriptionEntry
import com.pelnotix.staff.data.SubscriptionInfo
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.theme.Aq
import com.pelnotix.staff.ui.theme.AqSecondaryButton
import com.pelnotix.staff.ui.theme.AqTone
import com.pelnotix.staff.ui.theme.AqType
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

//
// ─── Period maths ─────────────────────────────────────────────────────────
//
// Dates are read from their first ten characters as ISO days (YYYY-MM-DD);
// anything unparseable is shown as it came.
//

internal fun subscribeDate(date: String?, withYear: Boolean = true): String {
    // A null or blank input gives an empty string, and subscribeGraceText relies on that to choose
    // its shorter sentence.
    if (date.isNullOrBlank()) return ""

    return try {
        LocalDate.parse(date.trim().take(10)).format(
            DateTimeFormatter.ofPattern(if (withYear) "d MMM yyyy" else "d MMM", Locale.ENGLISH),
        )
    } catch (_: Exception) {
        // The fallback hands back the original string, untrimmed and uncut.
        date
    }
}

/**
 * Any count other than 1, including 0 and negative values, takes the plural, for example "0 days".
 */
internal fun subscribeDays(n: Int): String =
    if (n == 1) "1 day" else "$n days"

//
// ─── Display strings ──────────────────────────────────────────────────────
//

/** The price as displayed: upper-cased currency code, then the formatted amount. */
internal fun subscribePrice(amount: Double?, currency: String?): String? {
    if (amount == null) return null

    val number = try {
        // The pattern groups thousands and keeps at most two decimals without trailing zeros, so
        // 1234.5 becomes "1,234.5" and 12.0 becomes "12".
        DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.ENGLISH)).format(amount)
    } catch (_: Exception) {
        amount.toString()
    }

    // A null or blank currency becomes an empty code, so only the number is returned. For example
    // 1234.5 with "usd" gives "USD 1,234.5".
    val code = currency?.trim()?.uppercase().orEmpty()

    return if (code.isNotEmpty()) "$code $number" else number
}

//
// ─── Status / labels ──────────────────────────────────────────────────────
//

/**
 * Badge for the subscription state — nothing at all while checking or
 * when the business doesn't use subscriptions.
 */
internal fun subscribeStatusTag(sub: SubscriptionInfo?): SubscribeStatusTag? {
    // A null result means no badge, which covers three cases: the state is still loading,
    // subscriptions are turned off, or the status is "none".
    if (sub == null || !sub.enabled || sub.status == "none") return null

    // isActive is checked first, so it wins if both flags are set. Any other state that is enabled
    // and not "none" falls through to Expired.
    return when {
        sub.isActive -> SubscribeStatusTag("Active", AqTone.Success)

        sub.isGrace -> SubscribeStatusTag("Grace period", AqTone.Warning)

        else -> SubscribeStatusTag("Expired", AqTone.Danger)
    }
}

/** One-line description of the subscription state. */
internal fun subscribeStatusText(sub: SubscriptionInfo?): String = when {
    // A null sub is treated as a check that is still running, which matches the null badge that
    // subscribeStatusTag returns for it.
    sub == null -> "Checking your subscription"

    !sub.enabled || sub.status == "none" -> "Your business does not use subscriptions"

    sub.isActive -> {
        val days = sub.daysLeft

        val until = subscribeDate(sub.until, withYear = false)

        // An unknown daysLeft leaves out the count, and zero or fewer days reads as the last day.
        when {
            days == null -> "Active until $until"

            days <= 0 -> "Active until $until · last day today"

            else -> "Active until $until · ${subscribeDays(days)} left"
        }
    }

    sub.isGrace -> {
        // A missing graceDaysLeft counts as 0, so the text says today is the last day.
        val left = sub.graceDaysLeft ?: 0

        if (left <= 0) "Grace period · last day today" else "Grace period · ${subscribeDays(left)} left"
    }

    // Once the active and grace cases are ruled out, a missing end date means the user never
    // subscribed. With an end date the subscription counts as expired.
    sub.until.isNullOrBlank() -> "Not subscribed yet"

    else -> "Expired on ${subscribeDate(sub.until, withYear = false)}"
}

/** What a row in the timeline means, for humans. */
internal fun subscribeEntryKind(e: SubscriptionEntry): String = when (e.kind) {
    "manual_extend" -> "Marked as paid"

    "manual_end" -> "Ended by the owner"

    else -> "Payment request"
}

/** The small status badge under a timeline row. */
internal fun subscribeEntryTag(e: SubscriptionEntry): SubscribeStatusTag = when (e.status) {
    "approved" -> SubscribeStatusTag(if (e.kind == "request") "Approved" else "Done", AqTone.Success)

    "rejected" -> SubscribeStatusTag("Declined", AqTone.Danger)

    "cancelled" -> SubscribeStatusTag("Cancelled", AqTone.Neutral)

    else -> SubscribeStatusTag("Waiting", AqTone.Warning)
}

/** Banner text for the grace period. */
internal fun subscribeGraceText(sub: SubscriptionInfo): String {
    val expired = subscribeDate(sub.until, withYear = false)

    val left = sub.graceDaysLeft ?: 0

    val tail = if (left <= 0) "today is the last day of grace." else "${subscribeDays(left)} of grace left."

    // With 3 grace days and a blank until, this gives "Your subscription ended — 3 days of grace
    // left."
    return if (expired.isEmpty()) "Your subscription ended — $tail" else "Your subscription ended on $expired — $tail"
}

//
// ─── Shared pieces ────────────────────────────────────────────────────────
//

/**
 * Grace-period warning strip with a Renew button; optionally padded
 * below the status bar.
 */
@Composable
fun SubscribeGraceBanner(
    sub: SubscriptionInfo,
    onRenew: () -> Unit,
    modifier: Modifier = Modifier,
    statusBarPadding: Boolean = false,
) {
    val text = subscribeGraceText(sub)

    // The background is set before the inset padding, so the tint also fills the status bar area.
    // The 52dp minimum height applies only to the content below it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Aq.warningTint)
            .then(if (statusBarPadding) Modifier.windowInsetsPadding(WindowInsets.statusBars) else Modifier)
            .heightIn(min = 52.dp)
            .padding(start = 16.dp, top = 6.dp, end = 10.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(AqIcons.clock, contentDescription = null, modifier = Modifier.size(20.dp), tint = Aq.warningText)

        Spacer(Modifier.width(10.dp))

        // weight(1f) gives the text the width left over after the icon and the button, so long
        // text wraps instead of pushing the Renew button off the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = Aq.warningText,
            maxLines = 3,
            style = AqType.rowSubtitle,
        )

        Spacer(Modifier.width(8.dp))

        AqSecondaryButton(text = "Renew", onClick = onRenew, compact = true)
    }
}

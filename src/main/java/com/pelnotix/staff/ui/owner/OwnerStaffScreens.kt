/*
 * Owner screens for teams, invites, the join link, requests and staff, all built on OwnerFrame.
 * OwnerFrame makes one OwnerState per composition, loads it once, and shows the skeleton, the
 * retry state, or the body with any later failure as a notice. Screens send changes through act,
 * which refuses while busy and reloads by default, and form fields read their server error by key
 * from the last failure. OwnerRow, OwnerField, OwnerAdd and OwnerButtons are the card pieces the
 * screens share.
 */
package com.pelnotix.staff.ui.owner

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.*
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.data.*
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.subscription.*
import com.pelnotix.staff.ui.theme.*
import kotlinx.coroutines.*

/** One screen's server data ([fetch]) and its changes ([act]); [failure] is the last error. */
private class OwnerState<T>(val api: Api, val scope: CoroutineScope, val fetch: suspend Api.() -> T) {
    var data by mutableStateOf<T?>(null)
    var busy by mutableStateOf(false)
    // Cleared when each go starts; the field errors and the notice both read from it.
    var failure by mutableStateOf<Exception?>(null)

    // Does not set busy, so a load can start while an action is running.
    fun load() = go { data = api.fetch() }

    /** [then] gets the answer; by default the screen loads again. */
    fun <R> act(block: suspend Api.() -> R, then: (R) -> Unit = { load() }) {
        // A second act while one is running is dropped.
        if (busy) return
        busy = true
        // then runs after block returns and receives its result; the default then starts a load in
        // a second coroutine.
        go { then(api.block()) }
    }

    private fun go(block: suspend () -> Unit) {
        failure = null
        // busy is reset after the block, whether it succeeded or failed; for load it was already
        // false, so this matters only for act.
        scope.launch { try { block() } catch (e: CancellationException) { throw e } catch (e: Exception) { failure = e }; busy = false }
    }

    // Reads key k from the errors object of the last ApiException; any other failure, or none,
    // gives null.
    fun field(k: String) = (failure as? ApiException)?.errors?.str(k)
}

@Composable
private fun <T> OwnerFrame(
    title: String, onBack: () -> Unit, fetch: suspend Api.() -> T, body: @Composable ColumnScope.(OwnerState<T>, T) -> Unit,
) {
    val api = LocalContext.current.getApp().api
    val scope = rememberCoroutineScope()
    // remember without keys captures fetch once, so a screen that needs a different fetch must
    // force a new composition, as OwnerRequestsScreen does with key(tab).
    val s = remember { OwnerState(api, scope, fetch) }
    // Loads once on entry; later loads come from act's default, an explicit then, or the retry
    // button.
    LaunchedEffect(Unit) { s.load() }
    Column(Modifier.fillMaxSize().background(Aq.sand)) {
        AqTopBar(title, onBack = onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            val d = s.data
            // Recomputed on each composition from the stored exception.
            val err = s.failure?.let { reviewsErrorText(it, "Check your connection.")!! }
            when {
                d != null -> {
                    err?.let { AqNotice(it, true, Modifier.padding(16.dp)) }
                    body(s, d)
                }
                err != null -> ReviewsErrorState("Could not load", err, { s.load() })
                else -> ReviewsCardSkeleton(height = 120.dp)
            }
        }
    }
}

@Composable
private fun OwnerRow(title: String, sub: String, onClick: (() -> Unit)? = null, extra: @Composable () -> Unit = {}) =
    AqCard {
        // Taps on the buttons below must not open the row.
        Column(if (onClick == null) Modifier else Modifier.fillMaxWidth().clickable(onClick = onClick)) {
            Text(title, color = Aq.text, style = AqType.rowTitleStrong)
            Text(sub, color = Aq.muted, style = AqType.rowSubtitle)
        }
        extra()
    }

@Composable
private fun OwnerField(s: OwnerState<*>, key: String, label: String, v: MutableState<String>, secret: Boolean = false) =
    AqTextField(
        v.value, { v.value = it }, Modifier.fillMaxWidth(), label = label, singleLine = true, error = s.field(key),
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
    )

// A one-field form: sends the value, then clears it and loads again.
@Composable
private fun OwnerAdd(s: OwnerState<*>, key: String, label: String, button: String, send: suspend Api.(String) -> Any) {
    val v = remember { mutableStateOf("") }
    AqCard(spacing = 8.dp) {
        OwnerField(s, key, label, v)
        // This then replaces act's default reload, so it must call s.load itself after clearing
        // the field.
        AqPrimaryButton(button, { s.act({ send(v.value) }) { v.value = ""; s.load() } }, Modifier.fillMaxWidth(), loading = s.busy)
    }
}

@Composable
private fun OwnerButtons(s: OwnerState<*>, text: String, onClick: () -> Unit, text2: String, onClick2: () -> Unit) =
    AqCard(spacing = 8.dp) {
        // Only the first button shows busy; the second stays enabled during a request.
        AqPrimaryButton(text, onClick, Modifier.fillMaxWidth(), loading = s.busy)
        AqSecondaryButton(text2, onClick2, Modifier.fillMaxWidth())
    }

@Composable
fun TeamsScreen(onBack: () -> Unit, onOpenTeam: (Long) -> Unit) = OwnerFrame("Teams", onBack, { teams() }) { s, teams ->
    OwnerAdd(s, "name", "New team", "Add team") { addTeam(it) }
    if (teams.isEmpty()) AqEmptyState(null, "No teams yet", "")
    // The subtitle counts the "member_ids" array, so three ids give "Members: 3".
    teams.forEach { OwnerRow(it.str("name").orEmpty(), "Members: ${it.arr("member_ids").length()}", { onOpenTeam(it.long("id")) }) }
}

/**
 * The loaded value destructures into the team object and the staff list to choose from.
 */
@Composable
fun TeamEditScreen(teamId: Long, onBack: () -> Unit) = OwnerFrame("Team", onBack, { team(teamId) }) { s, (team, staff) ->
    val name = remember(team) { mutableStateOf(team.str("name").orEmpty()) }
    // Keyed on team, so the name and the picks are rebuilt from each newly loaded team, such as
    // after Save's reload, and unsaved edits are replaced then.
    val picked = remember(team) { team.arr("member_ids").let { a -> List(a.length(), a::getLong) }.toMutableStateList() }
    AqCard { OwnerField(s, "name", "Team name", name) }
    AqSectionHeader("Members")
    AqCard { staff.forEach { p -> AqSwitchRow(p.name, p.id in picked, { if (it) picked += p.id else picked -= p.id }) } }
    // Save keeps act's default reload, while Delete replaces it with onBack, so the screen leaves
    // only after the delete has succeeded.
    OwnerButtons(s, "Save team", { s.act({ saveTeam(teamId, name.value, picked.toList()) }) }, "Delete team", { s.act({ deleteTeam(teamId) }) { onBack() } })
}

@Composable
fun InviteStaffScreen(onBack: () -> Unit) = OwnerFrame("Invite staff", onBack, { invites() }) { s, invites ->
    OwnerAdd(s, "email", "Email", "Send invite") { inviteStaff(it) }
    AqSectionHeader("Open invites")
    // Each invite destructures into its email and code, shown as the title and subtitle.
    invites.forEach { (mail, code) -> OwnerRow(mail, code) }
}

@Composable
fun OwnerJoinLinkScreen(onBack: () -> Unit, onShareLink: (String) -> Unit) = OwnerFrame("Join link", onBack, { joinLink(false) }) { s, url ->
    OwnerRow(url, "Staff ask to join with it. A reset ends the old link.")
    // The page loads with joinLink(false). Reset calls joinLink(true) and puts its answer straight
    // into data, with no reload.
    OwnerButtons(s, "Share link", { onShareLink(url) }, "Reset link", { s.act({ joinLink(true) }) { s.data = it } })
}

@Composable
fun OwnerRequestsScreen(initialTab: String, openDrawer: () -> Unit, onOpenStaff: (Long) -> Unit) {
    var tab by rememberSaveable { mutableStateOf(initialTab) }
    val tabs = listOf(AqSegment("join", "Join"), AqSegment("subscription", "Subscription"))
    // key(tab) discards the OwnerFrame state when the tab changes, so a new fetch for the new tab
    // is remembered and loaded.
    key(tab) {
        // The top bar's back action opens the drawer here.
        OwnerFrame("Requests", openDrawer, { ownerRequests(tab) }) { s, list ->
            AqSegmentedControl(tabs, tab, { tab = it }, Modifier.padding(16.dp, 8.dp))
            if (list.isEmpty()) AqEmptyState(null, "No requests", "")
            list.forEach { (r, p) ->
                val paid = subscribePrice(r.amount, r.currency)?.let { "$it · " }.orEmpty()
                OwnerRow(p.name, "${p.email} · $paid${r.status}", { onOpenStaff(p.id) }) {
                    // Approve and Decline appear only on pending requests, and both reload by
                    // default afterwards.
                    if (r.status == "pending") Row(Modifier.padding(top = 8.dp), Arrangement.spacedBy(8.dp)) {
                        AqPrimaryButton("Approve", { s.act({ decideRequest(r.id, true) }) }, loading = s.busy)
                        AqSecondaryButton("Decline", { s.act({ decideRequest(r.id, false) }) })
                    }
                }
            }
        }
    }
}

/**
 * fetch returns Unit, so data is non-null after the first load and the form shows. The three
 * states hold name, email and password, in that order.
 */
@Composable
fun StaffCreateScreen(onBack: () -> Unit, onOpenStaff: (Long) -> Unit) = OwnerFrame("Add staff", onBack, {}) { s, _ ->
    val f = remember { List(3) { mutableStateOf("") } }
    AqCard(spacing = 8.dp) {
        OwnerField(s, "name", "Name", f[0])
        OwnerField(s, "email", "Email", f[1])
        OwnerField(s, "password", "Password", f[2], true)
        // act's then is onOpenStaff, so the id returned by createStaff opens the new account's
        // page. On failure, the server's field errors show under the matching fields.
        AqPrimaryButton("Create account", { s.act({ createStaff(f[0].value, f[1].value, f[2].value) }, onOpenStaff) }, Modifier.fillMaxWidth(), loading = s.busy)
    }
}

@Composable
fun StaffDetailScreen(staffId: Long, onBack: () -> Unit, onViewReviews: (Long) -> Unit, onOpenChat: (Long) -> Unit) =
    OwnerFrame("Staff member", onBack, { staffProfile(staffId) }) { s, p ->
        OwnerRow(p.str("name").orEmpty(), p.str("email").orEmpty())
        OwnerRow("Approval", p.str("approval").orEmpty())
        // subscribeStatusText receives null when the profile has no "subscription" object.
        OwnerRow("Subscription", subscribeStatusText(p.obj("subscription")?.let(SubscriptionInfo::from)))
        // Team names are joined with ", ", or shown as "None" when the array is empty.
        OwnerRow("Teams", p.arr("teams").let { a -> List(a.length(), a::getString) }.joinToString().ifEmpty { "None" })
        // Shown only when rating parses as a double, so 12 reviews at 4.26 give "12 · 4.3
        // average"; %.1f uses the default locale.
        OwnerRow("Reviews", doubleOrNull(p, "rating")?.let { "${p.int("review_count")} · %.1f average".format(it) } ?: "None yet")
        OwnerButtons(s, "Message", { onOpenChat(staffId) }, "View reviews", { onViewReviews(staffId) })
    }

/*
 * Group pages share one frame. GroupPage loads a value through the app's Api and shows a skeleton,
 * a retry state or the body, and it hands the body a GroupCall for making changes. GroupCall runs
 * one change at a time, and each success bumps its tick, which restarts GroupPage's load effect,
 * so after an action the page shows the server's state again. Load failures and action failures
 * share one error slot: with data on screen it shows as a notice above the body, and without data
 * as the retry page. GroupRow is the title, subtitle and trailing-slot row the screens build their
 * lists from.
 */
package com.pelnotix.staff.ui.groupchat

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.data.*
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.theme.*
import com.pelnotix.staff.util.ShellIntents
import kotlinx.coroutines.*

/** A page's calls, one at a time: a failure goes to [error], a success reloads the page. */
internal class GroupCall(val api: Api, private val scope: CoroutineScope) {
  // True from launch until the block finishes. While it is set, further run calls are dropped and
  // GroupPage disables its top-bar action.
  var busy by mutableStateOf(false)
  var error by mutableStateOf<String?>(null)
  // Bumped after each successful block and by the retry button; GroupPage keys its load effect on
  // it, so every bump reloads the page.
  var tick by mutableIntStateOf(0)

  fun run(block: suspend Api.() -> Unit) {
    if (busy) return
    busy = true
    // A new call clears the earlier message, so a notice left by a failed action disappears as
    // soon as the next action starts.
    error = null
    scope.launch {
      try {
        api.block()
        // Reached only when the block returned normally, so a failed action leaves the page as it
        // is.
        tick++
      } catch (e: Exception) {
        // Rethrown so that cancelling the scope, for example when the page leaves composition, is
        // not shown as an error.
        if (e is CancellationException) throw e
        // The text comes from reviewsFieldError with the field key "name" and the fallback line.
        error = reviewsFieldError(e, "name", "Check your connection and try again.")
      }
      busy = false
    }
  }
}

/** Top bar, optional [action], then [body] once [load] answered. */
@Composable
internal fun <T : Any> GroupPage(
  title: String, onBack: () -> Unit, load: suspend Api.() -> T, action: String? = null,
  onAction: (GroupCall) -> Unit = {}, body: @Composable ColumnScope.(T, GroupCall) -> Unit,
) {
  val api = LocalContext.current.getApp().api
  val scope = rememberCoroutineScope()
  // remember without keys gives one GroupCall per page instance, bound to this composition's
  // scope, so its tick and error survive recompositions.
  val call = remember { GroupCall(api, scope) }
  // Not cleared when a reload starts, so the previous data stays on screen until the new answer
  // replaces it.
  var data by remember { mutableStateOf<T?>(null) }
  LaunchedEffect(call.tick) {
    try {
      data = api.load()
    } catch (e: Exception) {
      if (e is CancellationException) throw e
      // A load failure writes to the same error slot that action failures use, but its text comes
      // from reviewsErrorText.
      call.error = reviewsErrorText(e, "Check your connection and try again.")
    }
  }
  Column(Modifier.fillMaxSize().background(Aq.sand)) {
    AqTopBar(title, onBack = onBack, actions = {
      if (action != null) AqSecondaryButton(action, { onAction(call) }, enabled = !call.busy, compact = true)
    })
    Column(Modifier.verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
      // These local copies let the null checks smart-cast, which delegated state properties cannot
      // do.
      val d = data
      val e = call.error
      if (d != null) {
        e?.let { AqNotice(it, true, Modifier.padding(16.dp, 8.dp)) }
        body(d, call)
      } else if (e != null) ReviewsErrorState("Could not load", e, { call.error = null; call.tick++ })
      else ReviewsCardSkeleton(height = 120.dp)
    }
  }
}

/**
 * The row is clickable only when onClick is given. end sits after a weighted column, so it keeps
 * its own width and the text takes the rest.
 */
@Composable
internal fun GroupRow(title: String, sub: String, onClick: (() -> Unit)? = null, end: @Composable () -> Unit = {}) {
  Row(Modifier.fillMaxWidth().clickable(onClick != null) { onClick?.invoke() }.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
    Column(Modifier.weight(1f)) {
      Text(title, Modifier, Aq.text, style = AqType.rowTitle)
      Text(sub, Modifier, Aq.muted, style = AqType.rowSubtitle)
    }
    end()
  }
}

@Composable
fun GroupInfoScreen(groupId: Long, nav: ChatNav) {
  GroupPage("Group info", nav::back, { group(groupId) }) { g, call ->
    AqCard {
      Text(g.name, style = AqType.headline, color = Aq.text)
      Text(g.description, style = AqType.callout, color = Aq.muted)
    }
    // Navigation buttons shown only to admins, each opening its page for this groupId. The request
    // count comes from the loaded group, so 3 gives "Join requests (3)".
    if (g.isAdmin) listOf(
      "Edit" to nav::openGroupEdit, "Privacy" to nav::openGroupPrivacy, "Invite link" to nav::openGroupInvite,
      "Join requests (${g.requests})" to nav::openGroupRequests, "Add members" to nav::openGroupAddMembers,
    ).forEach { (t, open) -> AqSecondaryButton(t, { open(groupId) }, Modifier.fillMaxWidth().padding(16.dp, 4.dp)) }
    AqSectionHeader("${g.members.size} members")
    AqCard {
      // A member whose id is in admins is labelled "Group admin" in place of their role. Remove
      // appears on every row only when the viewer is an admin, and a removal reloads the list
      // through the tick.
      g.members.forEach { m ->
        GroupRow(m.name, if (m.id in g.admins) "Group admin" else m.role) {
          if (g.isAdmin) AqSecondaryButton("Remove", { call.run { removeGroupMember(groupId, m.id) } }, compact = true)
        }
      }
    }
  }
}

@Composable
fun GroupEditScreen(groupId: Long, onBack: () -> Unit) {
  // null means the fields are not yet filled from the server; rememberSaveable keeps the user's
  // edits across configuration changes.
  var name by rememberSaveable { mutableStateOf<String?>(null) }
  var about by rememberSaveable { mutableStateOf("") }
  // The fields are copied from the group only while name is null, so tick reloads never overwrite
  // what the user typed. Save calls onBack inside the call's block, after saveGroup has returned,
  // so a failure keeps the page open with its notice.
  GroupPage("Edit group", onBack, { group(groupId).also { if (name == null) { name = it.name; about = it.description } } }, "Save", {
    it.run { saveGroup(groupId, name.orEmpty(), about); onBack() }
  }) { _, _ ->
    AqCard {
      AqTextField(name.orEmpty(), { name = it }, Modifier.fillMaxWidth(), label = "Name", singleLine = true)
      AqTextField(about, { about = it }, Modifier.fillMaxWidth(), label = "Description")
    }
  }
}

@Composable
fun GroupPrivacyScreen(groupId: Long, onBack: () -> Unit) = GroupPage("Privacy", onBack, { group(groupId) }) { g, call ->
  AqCard {
    // The switch shows isPrivate from the last load. Toggling sends the new value, and the switch
    // moves once the tick reload brings that value back.
    AqSwitchRow(
      "Private group", g.isPrivate, { call.run { setGroupPrivate(groupId, it) } },
      subtitle = "Joining by link needs an admin's approval.",
    )
  }
}

@Composable
fun GroupInviteScreen(groupId: Long, nav: ChatNav) {
  val ctx = LocalContext.current
  // The link is the Api root plus "/g/" plus the invite code, so root R and code abc give R/g/abc.
  // A reset reloads the group, so the new code shows.
  GroupPage("Invite link", nav::back, { group(groupId) }) { g, call ->
    val link = "${call.api.root}/g/${g.inviteCode}"
    AqCard(spacing = 12.dp) {
      Text(link, style = AqType.body, color = Aq.text)
      AqPrimaryButton("Share link", { ShellIntents.openUrl(ctx, link) }, Modifier.fillMaxWidth())
      AqSecondaryButton("Reset link", { call.run { resetGroupInvite(groupId) } }, Modifier.fillMaxWidth())
    }
  }
}

/**
 * Each entry destructures into a request id and a user. Both buttons call decideGroupRequest with
 * that id, false for Decline and true for Approve, and the list reloads afterwards.
 */
@Composable
fun GroupRequestsScreen(groupId: Long, onBack: () -> Unit) = GroupPage("Join requests", onBack, { groupRequests(groupId) }) { rs, call ->
  if (rs.isEmpty()) AqEmptyState(null, "No join requests", "Requests to join show up here.")
  rs.forEach { (rid, u) ->
    AqCard {
      GroupRow(u.name, u.email) {
        listOf("Decline" to false, "Approve" to true).forEach { (t, ok) ->
          AqSecondaryButton(t, { call.run { decideGroupRequest(groupId, rid, ok) } }, Modifier.padding(start = 8.dp), compact = true)
        }
      }
    }
  }
}

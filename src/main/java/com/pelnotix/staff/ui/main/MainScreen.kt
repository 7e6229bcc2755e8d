/*
 * The signed-in home: a body chosen by the tab state, above a bottom bar of three tab labels. The
 * tab state is a MutableState passed in, so the caller owns the selection, and each tap writes the
 * tab id into it. The More tab lists routes from one of two fixed lists, chosen by the stored
 * user's role, and opens each through go; sign out is handed to the caller.
 */
package com.pelnotix.staff.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.go
import com.pelnotix.staff.ui.studio.StudioScreen
import com.pelnotix.staff.ui.theme.Aq
import com.pelnotix.staff.ui.theme.AqSpace
import com.pelnotix.staff.ui.theme.AqTopBar
import com.pelnotix.staff.ui.theme.AqType

/**
 * Tab id to label. "page" and "more" select their screens in MainScreen, while "home" shows the
 * chat list.
 */
private val TABS = listOf("home" to "Chats", "page" to "My page", "more" to "More")

/** Screens an owner may open from "More", as label to route. */
private val OWNER_MORE = listOf(
    "Customers" to "customers", "Labels" to "labels", "Quick replies" to "quick-replies", "Reports" to "reports",
    "Groups" to "owner/groups", "New group" to "group/new", "Teams" to "owner/teams", "Invite staff" to "owner/invite",
    "Join link" to "owner/join-link", "Requests" to "owner/requests", "Add staff" to "owner/new-staff",
    "Reviews" to "owner/reviews", "Settings" to "owner/settings", "Staff subscriptions" to "owner/subscription",
    "Business link" to "link", "Link name" to "slug", "Chat instructions" to "chat-rules",
    "Appearance" to "appearance", "Notifications" to "notif-health", "Security" to "security",
)

/** Screens staff may open from "More". */
private val STAFF_MORE = listOf(
    "Customers" to "customers", "Labels" to "labels", "Quick replies" to "quick-replies", "Reports" to "reports",
    "New group" to "group/new", "My reviews" to "my-reviews", "Subscription" to "subscribe",
    "Business link" to "link", "Chat instructions" to "chat-rules", "Appearance" to "appearance",
    "Notifications" to "notif-health", "Security" to "security",
)

/** The home of owners and staff: chats, their page, and the way to every other screen. */
@Composable
fun MainScreen(tab: MutableState<String>, nav: NavHostController, chatNav: ChatNav, onSignOut: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Aq.sand)) {
        Box(Modifier.weight(1f)) {
            // Any value other than "page" or "more" falls through to ChatsTab, including "home"
            // and unknown ids.
            when (tab.value) {
                "page" -> StudioScreen()
                "more" -> MoreTab(nav, onSignOut)
                else -> ChatsTab(nav, chatNav)
            }
        }
        // Each tab box takes an equal share of the bar, and the selected tab's label uses the
        // accent color.
        Row(Modifier.fillMaxWidth().background(Aq.surfaceRaised).navigationBarsPadding().height(AqSpace.navBar)) {
            TABS.forEach { (id, label) ->
                Box(Modifier.weight(1f).fillMaxSize().clickable { tab.value = id }, contentAlignment = Alignment.Center) {
                    Text(label, color = if (tab.value == id) Aq.accent else Aq.muted, style = AqType.subhead)
                }
            }
        }
    }
}

@Composable
private fun MoreTab(nav: NavHostController, onSignOut: () -> Unit) {
    val user by LocalContext.current.getApp().store.userFlow.collectAsStateWithLifecycle()
    // Only the exact role "owner" gets the owner list; any other role, or no user yet, gets the
    // staff list.
    val entries = if (user?.role == "owner") OWNER_MORE else STAFF_MORE
    Column(Modifier.fillMaxSize()) {
        AqTopBar(title = "More", subtitle = user?.name)
        LazyColumn(Modifier.weight(1f)) {
            // The entries come first and Sign out is always last; it calls onSignOut rather than
            // opening a route.
            items(entries) { (label, route) -> MoreRow(label) { go(nav, route) } }
            item { MoreRow("Sign out", onSignOut) }
        }
    }
}

@Composable
private fun MoreRow(label: String, onClick: () -> Unit) {
    Text(
        label,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = AqSpace.gutter, vertical = AqSpace.md),
        color = Aq.text,
        style = AqType.rowTitle,
    )
    // A divider follows every row, Sign out included.
    HorizontalDivider(color = Aq.border)
}

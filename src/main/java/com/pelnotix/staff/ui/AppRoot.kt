/*
 * Builds the app's navigation graph and the session logic around it. The start route is login or
 * the role's home, fixed once from whether a token is stored. After that, three signals steer
 * navigation. The store's account flow leads to syncAccountRoute, which enters or leaves the
 * approval and subscription gates. The API's loggedOut signal goes to a collector that is given
 * forceLogin, and a true flag sends the host to login. signOutNow calls the server, clears local
 * state and replaces the stack with login. An update bar below the host appears once a newer
 * version is known.
 */
package com.pelnotix.staff.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.admin.AdminBusinessScreen
import com.pelnotix.staff.ui.admin.AdminDefaultsScreen
import com.pelnotix.staff.ui.admin.AdminNav
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.main.MainScreen
import com.pelnotix.staff.ui.theme.Aq
import com.pelnotix.staff.ui.theme.AqSecondaryButton
import com.pelnotix.staff.ui.theme.AqType
import com.pelnotix.staff.ui.thread.DirectThreadScreen
import com.pelnotix.staff.ui.updates.UpdateViewModel
import com.pelnotix.staff.util.ShellIntents
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Makes a Long argument for each name. Giving a default lets the route omit it, as with conv (0)
 * and groupId or staffId (-1).
 */
private fun longArgs(vararg names: String, default: Long? = null): List<NamedNavArgument> = names.map { n ->
    navArgument(n) { type = NavType.LongType; if (default != null) defaultValue = default }
}

/**
 * A nullable string argument defaulting to null, for query parameters such as code and tab that a
 * route may leave off.
 */
private fun optionalString(name: String) = listOf(navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null })

/**
 * The app's one navigation host. Signed out it starts at sign-in, signed in at the role's home;
 * the account decides the gates, and a refused session comes back to sign-in.
 */
@Composable
fun AppRoot() {
    val ctx = LocalContext.current
    val app = ctx.getApp()
    val nav = rememberNavController()
    // Keyed on nav, so these helpers are rebuilt only if the controller changes.
    val chatNav = remember(nav) { ChatNav(nav) }
    val adminNav = remember(nav) { AdminNav(nav) }
    // Requested outside any destination, so it belongs to the activity and survives recomposition
    // and rotation.
    val updateVm = viewModel<UpdateViewModel>()
    // The selected tab survives process recreation. signOutNow resets it to "home".
    val tabState = rememberSaveable { mutableStateOf("home") }
    val loginExpired = rememberSaveable { mutableStateOf(false) }
    // Not saved, since it is a one-shot signal that the effect below consumes.
    val forceLogin = remember { mutableStateOf(false) }
    // Coroutines launched here are cancelled when AppRoot leaves composition.
    val scope = rememberCoroutineScope()

    // Reads the account again and moves to the gate it names, or out of a gate that has lifted.
    val syncAccountRoute: () -> Unit = remember(nav) {
        {
            scope.launch {
                // me also refreshes the stored user and account before the route is chosen.
                val account = try {
                    app.api.me()
                } catch (e: CancellationException) {
                    // Rethrown so cancelling the scope still stops the coroutine. Any other
                    // failure leaves the current route as it is.
                    throw e
                } catch (_: Exception) {
                    return@launch
                }
                // Approval is checked before subscription, so an account needing both lands on the
                // approval gate.
                val route = when {
                    account.needsApproval -> "gate/approval"
                    account.needsSubscription -> "gate/subscribe"
                    else -> shellHomeRoute(app.store)
                }
                // currentDestination.route is the route pattern, such as "group/{id}", not the
                // filled-in path.
                val current = nav.currentDestination?.route
                // The stack is replaced only when moving into or out of a gate. For example,
                // "gate/subscribe" to "main" replaces it. But a chat screen while home is "main"
                // is left alone, so ordinary navigation is never reset.
                if (route != current && (route.startsWith("gate/") || current?.startsWith("gate/") == true)) {
                    shellReplaceAll(nav, route)
                }
            }
        }
    }
    val signOutNow: () -> Unit = remember(nav) {
        {
            scope.launch {
                try {
                    // Uses send's default "{}" body. A failed call does not stop the local
                    // sign-out.
                    app.api.send("POST", "/auth/logout")
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    // Signed out on this device all the same.
                }
                // Clears the token, user and account before navigating, so the login screen starts
                // signed out.
                app.onLoggedOut()
                // Update state, the saved tab and the expired-session flag are all reset, so the
                // next sign-in starts fresh.
                updateVm.reset()
                tabState.value = "home"
                loginExpired.value = false
                shellReplaceAll(nav, "login")
            }
        }
    }

    // The Unit key starts this collection once and keeps it for AppRoot's whole life. The
    // collector is handed syncAccountRoute.
    LaunchedEffect(Unit) { app.store.account.collect(AppRootAccountCollector(syncAccountRoute)) }
    LaunchedEffect(Unit) {
        // The collector is handed the flags it may change, forceLogin among them.
        app.api.loggedOut.collect(AppRootLogoutCollector(app, updateVm, tabState, loginExpired, forceLogin))
    }
    // Checks for updates at launch only when a session is stored and the role is not admin.
    LaunchedEffect(Unit) { if (app.store.token != null && !shellIsAdmin(app.store)) updateVm.check(false) }
    LaunchedEffect(forceLogin.value) {
        // Clearing the flag first lets a later sign-out signal re-trigger this effect.
        if (forceLogin.value) {
            forceLogin.value = false
            shellReplaceAll(nav, "login")
        }
    }

    Column(Modifier.fillMaxSize().background(Aq.sand)) {
        // weight(1f) gives the host all the height the update bar leaves.
        Box(Modifier.weight(1f)) {
            // Fixed for the host's life: a new start destination would rebuild the graph and reset the back stack.
            val start = rememberSaveable { if (app.store.token == null) "login" else shellHomeRoute(app.store) }
            // Gate routes are never the start. syncAccountRoute moves there once the account
            // arrives.
            NavHost(nav, startDestination = start) {
                // The login destination gets the saved flags and the update view model.
                composable("login") { LoginDestination(tabState, loginExpired, app, updateVm, nav)(this, it) }
                // The server's join links (<server>/join/<code>) open this screen with the code filled in.
                composable("join?code={code}", optionalString("code"), listOf(navDeepLink { uriPattern = "${app.api.root}/join/{code}" })) { e ->
                    with(JoinBizRoute(nav, tabState, loginExpired, app)) { invoke(e) }
                }
                // Main and the gates receive signOutNow, so the same local sign-out runs from any
                // of them.
                composable("main") { MainScreen(tabState, nav, chatNav, signOutNow) }
                composable("admin", content = AppRootAdminRoute(adminNav, signOutNow))
                composable("gate/approval", content = GateApprovalRoute(syncAccountRoute, signOutNow).content)
                composable("gate/subscribe") { e -> with(SubscribeRoute(signOutNow)) { invoke(e) } }
                composable("subscribe", content = AppRootSubscribeRoute(nav, signOutNow))

                // conv defaults to 0, so a link may name only the peer. Both values are read as
                // Long.
                composable("dm/{peer}?conv={conv}", longArgs("peer") + longArgs("conv", default = 0L)) { e ->
                    DirectThreadScreen(longArg(e, "peer"), longArg(e, "conv"), chatNav)
                }
                composable("group/new") { NewGroupDestination(chatNav)(this, it) }
                // The group routes share one Long id argument, which each destination reads
                // itself.
                composable("group/{id}", longArgs("id")) { GroupThreadDestination(chatNav)(this, it) }
                composable("group/{id}/info", longArgs("id")) { GroupInfoDestination(chatNav)(this, it) }
                composable("group/{id}/edit", longArgs("id")) { GroupEditDestination(nav)(this, it) }
                composable("group/{id}/privacy", longArgs("id")) { GroupPrivacyDestination(nav)(this, it) }
                composable("group/{id}/invite", longArgs("id")) { GroupInviteDestination(chatNav)(this, it) }
                composable("group/{id}/requests", longArgs("id")) { GroupRequestsDestination(nav)(this, it) }
                composable("group/{id}/add", longArgs("id")) { GroupAddMembersDestination(nav)(this, it) }
                composable("search") { e -> with(SearchRoute(chatNav)) { invoke(e) } }
                // kind stays a plain string segment, and only id is typed.
                composable("starred/{kind}/{id}", longArgs("id")) { e -> with(StarredRoute(chatNav)) { invoke(e) } }
                composable("gallery/{kind}/{id}", longArgs("id")) { e -> with(GalleryRoute(chatNav)) { invoke(e) } }
                composable("customers") { e -> with(CustomersRoute(nav)) { invoke(e) } }
                composable("labels") { e -> with(LabelsRoute(nav)) { invoke(e) } }
                composable("labels/{id}", longArgs("id")) { e -> with(LabelDetailRoute(nav)) { invoke(e) } }
                // groupId reads -1 when the query is omitted.
                composable("broadcast/new?groupId={groupId}", longArgs("groupId", default = -1L)) { e ->
                    with(BroadcastComposeRoute(nav)) { invoke(e) }
                }
                composable("quick-replies") { e -> with(QuickRepliesRoute(nav)) { invoke(e) } }
                composable("reports", content = ReportsRoute(nav, chatNav).content)
                composable("reports/{id}", longArgs("id")) { e -> with(ReportDetailRoute(nav, chatNav)) { invoke(e) } }

                composable("owner/groups", content = OwnerGroupsRoute(chatNav).content)
                composable("owner/teams", content = AppRootTeamsRoute(nav))
                composable("owner/team/{id}", longArgs("id"), content = AppRootTeamEditRoute(nav))
                composable("owner/invite", content = AppRootInviteStaffRoute(nav))
                composable("owner/join-link", content = AppRootOwnerJoinLinkRoute(nav, ctx))
                // tab is null when the query is omitted.
                composable("owner/requests?tab={tab}", optionalString("tab")) { e -> with(OwnerRequestsRoute(nav)) { invoke(e) } }
                composable("owner/new-staff") { e -> with(StaffCreateRoute(nav)) { invoke(e) } }
                composable("owner/staff/{id}", longArgs("id")) { e -> with(StaffDetailRoute(nav)) { invoke(e) } }
                // staffId reads -1 when the query is omitted.
                composable("owner/reviews?staffId={staffId}", longArgs("staffId", default = -1L)) { e ->
                    with(OwnerReviewsRoute(nav)) { invoke(e) }
                }
                composable("my-reviews", content = MyReviewsRoute(nav).content)
                composable("owner/settings") { e -> with(OwnerSettingsRoute(nav)) { invoke(e) } }
                composable("owner/subscription") { e -> with(OwnerSubscriptionRoute(nav)) { invoke(e) } }
                composable("slug", content = SlugRoute(nav).content)
                composable("link", content = LinkRoute(nav).content)
                composable("chat-rules", content = ChatRulesRoute(nav).content)
                composable("appearance", content = AppearanceRoute(nav).content)
                composable("notif-health", content = NotifHealthRoute(nav).content)
                composable("security", content = SecuritySettingsRoute(nav).content)

                // Admin screens return by popping the shared back stack.
                composable("admin/defaults") { AdminDefaultsScreen(onBack = { nav.popBackStack() }) }
                composable("admin/new-business", content = AppRootAdminBusinessCreateRoute(nav))
                composable("admin/business/{id}", longArgs("id")) { e ->
                    AdminBusinessScreen(longArg(e, "id"), onBack = { nav.popBackStack() })
                }
            }
        }
        // Placed below the host, outside navigation, so the bar stays visible on every screen.
        UpdateBar(updateVm)
    }
}

/** Tells the user about a newer app version, with its download link. */
@Composable
private fun UpdateBar(vm: UpdateViewModel) {
    val state by vm.state.collectAsStateWithLifecycle()
    // Draws nothing until the view model holds a newer version's name.
    val name = state.versionName ?: return
    val ctx = LocalContext.current
    Row(
        Modifier.fillMaxWidth().background(Aq.surfaceRaised).navigationBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text take the room the buttons leave.
        Text("Version $name is available", Modifier.weight(1f), color = Aq.text, style = AqType.callout)
        // Download appears only when a link is known.
        state.url?.let { url -> AqSecondaryButton(text = "Download", onClick = { ShellIntents.openUrl(ctx, url) }, compact = true) }
        // Calls dismiss on the view model, which decides whether the bar shows again.
        AqSecondaryButton(text = "Later", onClick = { vm.dismiss() }, compact = true)
    }
}

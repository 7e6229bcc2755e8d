/*
 * Hosts the login screen and runs the steps that follow sign-in. It resets the tab and
 * expired-session state, starts the update check and background work for non-admin staff, then
 * hands the navigator a home route chosen from the store. The sign-up link goes to the "join"
 * route.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.App
import com.pelnotix.staff.ui.login.LoginScreen
import com.pelnotix.staff.ui.updates.UpdateViewModel
import kotlinx.coroutines.launch

/**
 * The two MutableState fields are shared with the caller, so writes here reach every composable
 * that reads them.
 */
internal class LoginDestination(
    private val tabState: MutableState<String>,
    private val loginExpiredState: MutableState<Boolean>,
    private val app: App,
    private val updateVm: UpdateViewModel,
    private val nav: NavHostController,
) {

    @Composable
    operator fun invoke(
        animatedComposable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // ── Unauthenticated routes ────────────────────────────────────
        // Read during composition, so a change to the expired flag recomposes this destination
        // and updates LoginScreen.
        val loginExpired = loginExpiredState.value
        LoginScreen(
            onLoggedIn = {
                tabState.value = "home"
                loginExpiredState.value = false
                // Admins skip the update check and the post-login background work
                if (!shellIsAdmin(app.store)) {
                    updateVm.check(true)
                    // This is launched on app.appScope rather than a composition scope, so the
                    // work is not cancelled when this destination leaves the screen after the
                    // route change below.
                    app.appScope.launch { app.onStaffSignedIn() }
                }
                shellReplaceAll(nav, shellHomeRoute(app.store))
            },
            sessionExpired = loginExpired,
            onGoToSignup = { go(nav, "join") },
        )
    }

}

package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.App
import com.pelnotix.staff.ui.join.JoinBizScreen

/**
 * Join flow for an invite `code`. Back falls through to login when there is nothing to pop;
 * after login the shell is replaced with the home route.
 */
internal class JoinBizRoute(
    private val nav: NavHostController,
    private val tab: MutableState<String>,
    private val loginExpired: MutableState<Boolean>,
    private val app: App,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val code = stringArg(entry, "code")
        val onBack: () -> Unit = remember(nav) {
            {
                // popBackStack returns false when nothing was popped, as on a cold start from an
                // invite, so back leads to login.
                if (!nav.popBackStack()) goToLogin(nav)
            }
        }
        // Keyed on every captured value, so the lambda is rebuilt whenever one changes.
        val onLogin: () -> Unit = remember(tab, loginExpired, nav, app) {
            {
                // Tab and flag are reset first, then the whole shell is swapped for the home
                // route.
                tab.value = "home"
                loginExpired.value = false
                nav.shellReplaceAll(shellHomeRoute(app.store))
            }
        }
        JoinBizScreen(code, onBack, onLogin)
    }
}

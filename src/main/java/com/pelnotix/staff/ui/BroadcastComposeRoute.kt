/*
 * Reads groupId from the back-stack entry and shows the broadcast composer, whose back callback
 * pops the controller's stack.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.broadcast.BroadcastComposeScreen

/** Broadcast composer; only a positive `groupId` is passed on. */
internal class BroadcastComposeRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val groupId = longArg(entry, "groupId", -1L)
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        // A value of 0 or less, such as the -1L fallback, becomes null, while 42 is passed on as
        // 42.
        BroadcastComposeScreen(onBack, if (groupId > 0) groupId else null)
    }
}

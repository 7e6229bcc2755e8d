/*
 * Supplies a destination body for ReportsScreen and turns its four callbacks into navigation: back
 * pops the stack, DMs and single reports go through the host controller, and groups go through
 * ChatNav.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.reports.ReportsScreen

class ReportsRoute(
    private val nav: NavHostController,
    private val chatNav: ChatNav
) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ReportsScreen(
            onBack = { nav.popBackStack() },
            onOpenDM = { uid -> openDirectChat(nav, uid, 0L) },
            onOpenReport = { id -> go(nav, "reports/$id") },
            onOpenGroup = { groupId -> chatNav.openGroupInfo(groupId) }
        )
    }
}

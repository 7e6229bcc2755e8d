/*
 * Shows one staff member's details, keyed by the "id" argument, and links out to that member's
 * reviews and to a direct chat.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.StaffDetailScreen

internal class StaffDetailRoute(
    private val nav: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        StaffDetailScreen(
            staffId = entry.longArg("id"),
            onBack = { nav.popBackStack() },
            onViewReviews = { staffId -> nav.go("owner/reviews?staffId=$staffId") },
            onOpenChat = { staffUserId -> nav.openDirectChat(staffUserId, 0L) },
        )
    }
}

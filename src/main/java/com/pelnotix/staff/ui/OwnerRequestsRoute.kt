/*
 * Binds the owner requests destination to its screen, mapping the tab argument and the screen's
 * callbacks onto navigation.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.OwnerRequestsScreen

internal class OwnerRequestsRoute(
    private val nav: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val tab = entry.stringArg("tab")
        OwnerRequestsScreen(
            initialTab = if (tab == "subscription") "subscription" else "join",
            openDrawer = { nav.popBackStack() },
            onOpenStaff = { id -> if (id > 0) nav.go("owner/staff/$id") },
        )
    }
}

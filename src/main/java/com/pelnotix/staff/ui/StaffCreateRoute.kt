/*
 * Shows the staff creation screen, whose back and open-staff actions drive navigation.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.StaffCreateScreen

internal class StaffCreateRoute(
    private val nav: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        StaffCreateScreen(
            onBack = { nav.popBackStack() },
            onOpenStaff = { id ->
                nav.popBackStack()
                nav.go("owner/staff/$id")
            },
        )
    }
}

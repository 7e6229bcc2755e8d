/*
 * Binds the owner settings screen to navigation: back pops the stack, and the subscription action
 * pushes the owner subscription destination on top of settings.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.OwnerSettingsScreen

internal class OwnerSettingsRoute(
    private val nav: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        OwnerSettingsScreen(
            onBack = { nav.popBackStack() },
            openSubscription = { nav.go("owner/subscription") },
        )
    }
}

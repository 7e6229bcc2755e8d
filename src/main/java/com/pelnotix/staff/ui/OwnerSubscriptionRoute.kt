/*
 * Binds the owner subscription screen to navigation: back pops the stack, and the requests action
 * opens owner requests.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.OwnerSubscriptionScreen

internal class OwnerSubscriptionRoute(
    private val nav: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        OwnerSubscriptionScreen(
            onBack = { nav.popBackStack() },
            openRequests = { nav.go("owner/requests?tab=subscription") },
        )
    }
}

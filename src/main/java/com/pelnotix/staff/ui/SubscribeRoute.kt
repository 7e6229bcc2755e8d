/*
 * Shows the subscription screen with no activation handler and passes sign-out to the function
 * given at construction, so it holds no navigation controller.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.subscription.SubscribeScreen

/** Subscription screen; signing out is the only action wired up. */
internal class SubscribeRoute(
    private val signOutNow: () -> Unit
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        SubscribeScreen(
            onActivated = null,
            onSignOut = signOutNow,
        )
    }
}

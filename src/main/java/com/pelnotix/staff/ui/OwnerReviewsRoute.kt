/*
 * Shows owner reviews, passing the staff id from the back-stack entry only when it is positive.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.reviews.OwnerReviewsScreen

/** Owner reviews screen, optionally filtered to one staff member. */
internal class OwnerReviewsRoute(
    private val nav: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The -1 default and any id of 0 or below become null, so the screen never receives a
        // non-positive id.
        val staffId = entry.longArg("staffId", -1L).takeIf { it > 0 }
        OwnerReviewsScreen(
            staffId = staffId,
            onBack = { nav.popBackStack() },
        )
    }
}

/*
 * Shows the quick replies screen with a single back callback, and reads none of the entry's
 * arguments.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.quickreplies.QuickRepliesScreen

/** Quick replies. */
internal class QuickRepliesRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Remembered against nav, so each recomposition hands the screen the same lambda.
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        QuickRepliesScreen(onBack)
    }
}

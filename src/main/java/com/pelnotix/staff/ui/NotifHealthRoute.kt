/*
 * Supplies the content lambda for a navigation destination showing NotifHealthScreen, whose back
 * callback pops the current entry from the host's back stack.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.me.NotifHealthScreen

class NotifHealthRoute(private val nav: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        NotifHealthScreen(onBack = { nav.popBackStack() })
    }
}

/*
 * Shows the screen for creating a new group, which needs no route arguments and navigates only
 * through the shared ChatNav.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.groupnew.NewGroupScreen
import com.pelnotix.staff.ui.main.ChatNav

internal class NewGroupDestination(private val chatNav: ChatNav) {
    @Composable
    operator fun invoke(
        animatedComposable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The back stack entry is not read, so this route carries no id.
        NewGroupScreen(nav = chatNav)
    }
}

/*
 * Shows the join-requests screen for the group taken from the entry's "id" argument, and the
 * screen's back action pops the navigation stack.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.groupchat.GroupRequestsScreen

internal class GroupRequestsDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(
        animatedComposable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Back pops only this entry, returning to the destination that pushed it.
        GroupRequestsScreen(
            groupId = backStackEntry.longArg("id"),
            onBack = { nav.popBackStack() },
        )
    }
}

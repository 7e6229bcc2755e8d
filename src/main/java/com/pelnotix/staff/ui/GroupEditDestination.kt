/*
 * Shows the group edit screen for the group named by the entry's "id" argument, and the screen's
 * back action pops the navigation stack.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.groupchat.GroupEditScreen

/**
 * Holds the NavHostController only to pop back, so the screen gets no other way to navigate.
 */
internal class GroupEditDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(
        animatedComposable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        GroupEditScreen(
            groupId = backStackEntry.longArg("id"),
            onBack = { nav.popBackStack() },
        )
    }
}

/*
 * Shows the group invite screen for the group from the entry's "id" argument, with the shared
 * ChatNav handling its navigation.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.groupchat.GroupInviteScreen
import com.pelnotix.staff.ui.main.ChatNav

internal class GroupInviteDestination(private val chatNav: ChatNav) {
    @Composable
    operator fun invoke(
        animatedComposable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // No back callback is passed, so leaving this screen is up to ChatNav.
        GroupInviteScreen(
            groupId = backStackEntry.longArg("id"),
            nav = chatNav,
        )
    }
}

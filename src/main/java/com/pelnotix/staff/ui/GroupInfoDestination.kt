/*
 * Shows the group info screen for the group from the entry's "id" argument, passing the shared
 * ChatNav instead of a plain back callback.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.groupchat.GroupInfoScreen
import com.pelnotix.staff.ui.main.ChatNav

internal class GroupInfoDestination(private val chatNav: ChatNav) {
    @Composable
    operator fun invoke(
        animatedComposable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Any move to another chat route goes through ChatNav rather than through a
        // NavHostController held here.
        GroupInfoScreen(
            groupId = backStackEntry.longArg("id"),
            nav = chatNav,
        )
    }
}

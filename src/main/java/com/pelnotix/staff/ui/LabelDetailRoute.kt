/*
 * Reads the label id and shows its detail screen with three remembered callbacks: back pops the
 * stack, a peer id opens a direct chat, and a group id opens the broadcast composer.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.groups.LabelDetailScreen

/** Label detail for `id`; rows open a direct chat, broadcast opens the composer. */
internal class LabelDetailRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val id = longArg(entry, "id")
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        // Passes 0L as the third argument, as the customers list does.
        val onOpenDirect: (Long) -> Unit = remember(nav) {
            { peer -> openDirectChat(nav, peer, 0L) }
        }
        // A gid of 7 becomes the route string broadcast/new?groupId=7, which is handed to go.
        val onBroadcast: (Long) -> Unit = remember(nav) {
            { gid -> go(nav, "broadcast/new?groupId=$gid") }
        }
        LabelDetailScreen(id, onBack, onOpenDirect, onBroadcast)
    }
}

/*
 * Supplies a destination body for OwnerGroupsScreen that passes it only the shared ChatNav, with
 * no back callback or navigation controller.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.owner.OwnerGroupsScreen

class OwnerGroupsRoute(private val chatNav: ChatNav) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        OwnerGroupsScreen(chatNav = chatNav)
    }
}

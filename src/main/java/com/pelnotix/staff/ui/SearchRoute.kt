/*
 * Shows the search screen and hands it only the shared ChatNav, reading none of the back-stack
 * entry's arguments.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.search.SearchScreen

/** Search screen; navigation goes through [chatNav]. */
internal class SearchRoute(private val chatNav: ChatNav) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        SearchScreen(chatNav)
    }
}

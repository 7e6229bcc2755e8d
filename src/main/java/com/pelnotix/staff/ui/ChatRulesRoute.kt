/*
 * Supplies a navigation destination body for ChatRulesScreen, whose back callback pops the host's
 * back stack rather than navigating to a fixed route.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.studio.ChatRulesScreen

class ChatRulesRoute(private val nav: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ChatRulesScreen(onBack = { nav.popBackStack() })
    }
}

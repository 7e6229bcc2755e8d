/*
 * Supplies the content lambda of a navigation destination that shows SecuritySettingsScreen and
 * pops the host's back stack when the screen calls onBack.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.security.SecuritySettingsScreen

class SecuritySettingsRoute(private val nav: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SecuritySettingsScreen(onBack = { nav.popBackStack() })
    }
}

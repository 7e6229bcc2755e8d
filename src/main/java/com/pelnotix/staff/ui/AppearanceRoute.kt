/*
 * Supplies a navigation destination body that shows AppearanceScreen and pops the host's back
 * stack when that screen asks to go back.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.appearance.AppearanceScreen

class AppearanceRoute(private val nav: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AppearanceScreen(onBack = { nav.popBackStack() })
    }
}

/*
 * Supplies a navigation destination body showing SlugScreen, whose back callback pops the current
 * entry off the host controller's back stack.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.slug.SlugScreen

class SlugRoute(private val nav: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SlugScreen(onBack = { nav.popBackStack() })
    }
}

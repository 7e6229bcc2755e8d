/*
 * Supplies a navigation destination body that shows LinkScreen, with the back action popping the
 * top entry off the host's back stack.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.link.LinkScreen

class LinkRoute(private val nav: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        LinkScreen(onBack = { nav.popBackStack() })
    }
}

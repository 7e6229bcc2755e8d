/*
 * Wraps MyReviewsScreen as the content lambda of a navigation destination, where leaving the
 * screen pops the host's back stack instead of pushing a route.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.reviews.MyReviewsScreen

class MyReviewsRoute(private val nav: NavHostController) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MyReviewsScreen(onBack = { nav.popBackStack() })
    }
}

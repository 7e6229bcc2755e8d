/*
 * Shows the labels list with a remembered back callback and a click callback that turns a label id
 * into a labels/ route.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.groups.LabelsScreen

/** Labels list. */
internal class LabelsRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        // Clicking label 12 calls go with labels/12.
        val onLabelClick: (Long) -> Unit = remember(nav) { { id -> go(nav, "labels/$id") } }
        LabelsScreen(onBack, onLabelClick)
    }
}

/*
 * Turns a team-edit back-stack entry into its screen: the id argument is read as a long, passed as
 * teamId, and back pops.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.TeamEditScreen

fun AppRootTeamEditRoute(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val id = entry.longArg("id")
    TeamEditScreen(teamId = id, onBack = { nav.popBackStack() })
}

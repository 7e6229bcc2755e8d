/*
 * Provides the teams list destination; back pops the stack, and choosing a team passes
 * owner/team/<id> to go, so id 7 gives owner/team/7.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.TeamsScreen

fun AppRootTeamsRoute(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    TeamsScreen(onBack = { nav.popBackStack() }, onOpenTeam = { id -> go(nav, "owner/team/$id") })
}

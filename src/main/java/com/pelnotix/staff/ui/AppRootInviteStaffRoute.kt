/*
 * Supplies the staff-invite screen as a navigation destination whose back action pops the host's
 * back stack; nothing is read from the entry.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.InviteStaffScreen

fun AppRootInviteStaffRoute(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    InviteStaffScreen(onBack = { nav.popBackStack() })
}

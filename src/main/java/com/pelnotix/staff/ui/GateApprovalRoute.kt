/*
 * Supplies a destination body for GateApprovalScreen that holds no navigation controller and hands
 * the recheck and sign-out actions to callbacks given by the caller.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.gate.GateApprovalScreen

class GateApprovalRoute(
    private val syncAccountRoute: () -> Unit,
    private val signOutNow: () -> Unit
) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        GateApprovalScreen(onRecheck = { syncAccountRoute() }, onSignOut = signOutNow)
    }
}

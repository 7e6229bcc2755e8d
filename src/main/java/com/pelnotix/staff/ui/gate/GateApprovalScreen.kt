/*
 * Holds a staff member whose join is not yet approved on a waiting screen. The only ways out are
 * Check again and Sign out, and both are decided by the caller.
 */
package com.pelnotix.staff.ui.gate

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.theme.*

/** Shown while the owner has not approved this staff member's join. */
@Composable
fun GateApprovalScreen(onRecheck: () -> Unit, onSignOut: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Aq.sand)) {
        AqTopBar("Waiting for approval")
        AqEmptyState(
            AqIcons.clock, "Your join is waiting", "The business owner must approve your join before you can use the app.",
            actionLabel = "Check again", onAction = onRecheck,
        )
        // Sign out sits below the empty state as the screen's second action.
        AqSecondaryButton("Sign out", onSignOut, Modifier.padding(16.dp).fillMaxWidth())
    }
}

/*
 * Shows the customers list with two callbacks remembered against the controller: back pops the
 * stack, and a chosen peer id is handed to openDirectChat.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.customers.CustomersScreen

/** Customers list; rows open a direct chat. */
internal class CustomersRoute(private val nav: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
        // The third argument is the literal 0L, and the lambda is rebuilt only when nav changes.
        val onOpenDirect: (Long) -> Unit = remember(nav) {
            { peer -> openDirectChat(nav, peer, 0L) }
        }
        CustomersScreen(onBack, onOpenDirect)
    }
}

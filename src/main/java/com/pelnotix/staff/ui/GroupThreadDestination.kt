/*
 * Opens a group thread. The group id from the "id" argument goes to ShellGroupOpenEffect, and the
 * thread screen gets a view model plus the shared ChatNav.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.thread.GroupThreadScreen
import com.pelnotix.staff.ui.thread.GroupThreadViewModel

internal class GroupThreadDestination(private val chatNav: ChatNav) {
    @Composable
    operator fun invoke(
        animatedComposable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val gid = backStackEntry.longArg("id")
        ShellGroupOpenEffect(gid)
        // The screen receives no group id directly. viewModel() with no key returns the instance
        // held by the current ViewModelStoreOwner, which under Navigation Compose is this back
        // stack entry, so the instance survives recomposition.
        GroupThreadScreen(
            vm = viewModel<GroupThreadViewModel>(),
            nav = chatNav,
        )
    }
}

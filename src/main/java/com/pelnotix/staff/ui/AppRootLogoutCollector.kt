/*
 * Handles each logout signal by notifying the app and resetting updates, then sending the shell to
 * the home tab with the expired and forced-login flags raised.
 */
package com.pelnotix.staff.ui

import androidx.compose.runtime.MutableState
import com.pelnotix.staff.App
import com.pelnotix.staff.ui.updates.UpdateViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class AppRootLogoutCollector(
    private val app: App,
    private val updateVm: UpdateViewModel,
    private val tabState: MutableState<String>,
    private val loginExpiredState: MutableState<Boolean>,
    private val forceLoginState: MutableState<Boolean>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        app.onLoggedOut()
        updateVm.reset()
        tabState.value = "home"
        // Both flags are set to true on every emission, and this collector never clears them.
        loginExpiredState.value = true
        forceLoginState.value = true
    }
}

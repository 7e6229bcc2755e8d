/*
 * Forwards every account emission, including null, to the route-sync callback without reading the
 * value itself.
 */
package com.pelnotix.staff.ui

import com.pelnotix.staff.data.AccountInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AppRootAccountCollector(
    private val syncAccountRoute: () -> Unit,
) : FlowCollector<AccountInfo?> {
    override suspend fun emit(value: AccountInfo?) {
        syncAccountRoute()
    }
}

/*
 * Fetches the profile after sign-in, then runs shellAfterProfile unless the fetch failed or the
 * store marks an admin.
 */
package com.pelnotix.staff.ui

import com.pelnotix.staff.App
import java.util.concurrent.CancellationException

internal suspend fun appRootPostLogin(app: App) {
    try {
        app.api.me()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        return
    }
    if (shellIsAdmin(app.store)) return
    shellAfterProfile(app)
}

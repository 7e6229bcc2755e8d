/*
 * Reads kind and id from the back-stack entry and passes them, with the shared ChatNav, to the
 * starred messages screen.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.starred.StarredScreen

/** Starred messages of a conversation given by `kind` and `id`. */
internal class StarredRoute(private val chatNav: ChatNav) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Unlike the gallery route, kind gets no fallback here.
        StarredScreen(stringArg(entry, "kind"), longArg(entry, "id"), chatNav)
    }
}

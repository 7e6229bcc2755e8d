/*
 * Passes the entry's kind and id, with the shared ChatNav, to the gallery screen, and builds no
 * remembered callbacks of its own.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.gallery.GalleryScreen
import com.pelnotix.staff.ui.main.ChatNav

/** Media gallery of a conversation; `kind` falls back to "direct". */
internal class GalleryRoute(private val chatNav: ChatNav) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        GalleryScreen(
            stringArg(entry, "kind") ?: "direct",
            longArg(entry, "id"),
            chatNav,
        )
    }
}

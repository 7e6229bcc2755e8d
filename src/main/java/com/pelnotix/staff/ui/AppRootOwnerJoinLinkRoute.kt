/*
 * Provides the owner join-link destination: back pops the stack, and sharing passes the link to
 * ShellIntents.openUrl with the captured context.
 */
package com.pelnotix.staff.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.owner.OwnerJoinLinkScreen
import com.pelnotix.staff.util.ShellIntents

fun AppRootOwnerJoinLinkRoute(nav: NavHostController, ctx: Context): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    OwnerJoinLinkScreen(
        onBack = { nav.popBackStack() },
        onShareLink = { url -> if (url.isNotBlank()) ShellIntents.openUrl(ctx, url) },
    )
}

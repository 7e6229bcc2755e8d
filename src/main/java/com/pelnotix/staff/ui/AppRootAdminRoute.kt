/*
 * Wraps the admin root as a navigation destination, handing it the given AdminNav and sign-out
 * callback; the back-stack entry is never read.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.pelnotix.staff.ui.admin.AdminNav
import com.pelnotix.staff.ui.admin.AdminRoot

fun AppRootAdminRoute(
    adminNav: AdminNav,
    signOutNow: () -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AdminRoot(
        nav = adminNav,
        onSignOut = signOutNow,
    )
}

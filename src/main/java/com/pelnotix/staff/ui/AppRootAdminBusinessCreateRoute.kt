/*
 * Builds the business-creation destination: back pops the stack, and a finished create pops first,
 * then may go to the new business.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.admin.AdminBusinessCreateScreen

fun AppRootAdminBusinessCreateRoute(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    AdminBusinessCreateScreen(
        onBack = { nav.popBackStack() },
        onCreated = { id ->
            nav.popBackStack()
            if (id > 0L) go(nav, "admin/business/$id")
        }
    )
}

package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.groupchat.GroupPrivacyScreen

internal class GroupPrivacyDestination(private val nav: NavHostController) {
    @Composable
    operator fun invoke(
        animatedComposable: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        run {
            // The "id" route argument is read as a Long.
            val gid = backStackEntry.longArg("id")
            GroupPrivacyScreen(
                groupId = gid,
                onBack = { nav.popBackStack() },
            )
        }
    }
}

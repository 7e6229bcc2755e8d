/*
 * Exposes the subscription screen as a navigation destination; back pops the stack, sign-out runs
 * the supplied callback, and the back-stack entry is ignored.
 */
package com.pelnotix.staff.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.subscription.SubscribeScreen

fun AppRootSubscribeRoute(
    nav: NavHostController,
    signOutNow: () -> Unit,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    SubscribeScreen(onBack = { nav.popBackStack() }, onSignOut = signOutNow)
}

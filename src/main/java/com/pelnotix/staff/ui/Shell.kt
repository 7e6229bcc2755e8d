package com.pelnotix.staff.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelnotix.staff.App
import com.pelnotix.staff.data.Store
import com.pelnotix.staff.getApp
import java.util.concurrent.CancellationException

/** Pushes [route]; a second tap on the same route does not stack it twice. */
fun go(nav: NavHostController, route: String) {
    nav.navigate(route) { launchSingleTop = true }
}

/** A Long route argument; [default] when it is missing or unreadable. */
fun longArg(entry: NavBackStackEntry, key: String, default: Long = 0L): Long =
    when (val v = entry.arguments?.get(key)) {
        is Long -> v
        is String -> v.toLongOrNull() ?: default
        else -> default
    }

fun stringArg(entry: NavBackStackEntry, key: String): String? = entry.arguments?.getString(key)

/** Opens the direct chat with [peerId]; [convId] 0 lets the server find or start it. */
fun openDirectChat(nav: NavHostController, peerId: Long, convId: Long) = go(nav, "dm/$peerId?conv=$convId")

/** Replaces the whole back stack with [route]. */
fun shellReplaceAll(nav: NavHostController, route: String) {
    nav.navigate(route) { popUpTo(nav.graph.id) { inclusive = true } }
}

fun goToLogin(nav: NavHostController) = shellReplaceAll(nav, "login")

fun shellIsAdmin(store: Store): Boolean = store.userFlow.value?.role == "admin"

fun shellHomeRoute(store: Store): String = if (shellIsAdmin(store)) "admin" else "main"

/** Tells the server the user is active now (the admin console shows it). */
suspend fun shellAfterProfile(app: App) {
    app.api.send("POST", "/me/seen")
}

/** Marks the group read when its thread opens. */
@Composable
fun ShellGroupOpenEffect(groupId: Long) {
    val app = LocalContext.current.getApp()
    LaunchedEffect(groupId) {
        try {
            app.api.send("POST", "/groups/$groupId/read")
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Unread counts stay as they were; the thread still opens.
        }
    }
}

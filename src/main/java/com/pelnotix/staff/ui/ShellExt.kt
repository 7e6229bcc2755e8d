/*
 * Receiver forms of the navigation and argument helpers. Each one passes its receiver as the first
 * argument to the same-named top-level function and changes nothing else.
 */
package com.pelnotix.staff.ui

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** Receiver forms of the helpers in Shell.kt. */
fun NavHostController.go(route: String) = go(this, route)
fun NavBackStackEntry.longArg(key: String, default: Long = 0L) = longArg(this, key, default)
fun NavBackStackEntry.stringArg(key: String) = stringArg(this, key)
fun NavHostController.openDirectChat(peerId: Long, convId: Long) = openDirectChat(this, peerId, convId)
fun NavHostController.shellReplaceAll(route: String) = shellReplaceAll(this, route)

// TEMPORARY PLACEHOLDERS (lead): delete each line when the real screen exists.
package com.pelnotix.staff.ui.owner
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import androidx.compose.runtime.MutableState

@Composable fun OwnerSettingsScreen(onBack: () -> Unit, openSubscription: () -> Unit) {}
@Composable fun OwnerSubscriptionScreen(onBack: () -> Unit, openRequests: () -> Unit) {}

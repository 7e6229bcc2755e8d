// TEMPORARY PLACEHOLDERS (lead): delete each line when the real screen exists.
package com.pelnotix.staff.ui.subscription
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import androidx.compose.runtime.MutableState

@Composable fun SubscribeScreen(onBack: (() -> Unit)? = null, onActivated: (() -> Unit)? = null, onSignOut: () -> Unit) {}
data class SubscribeStatusTag(val label: String, val tone: com.pelnotix.staff.ui.theme.AqTone)

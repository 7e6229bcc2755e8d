// TEMPORARY PLACEHOLDERS (lead): delete each line when the real screen exists.
package com.pelnotix.staff.ui.groupchat
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import androidx.compose.runtime.MutableState

@Composable fun GroupInfoScreen(groupId: Long, nav: ChatNav) {}
@Composable fun GroupEditScreen(groupId: Long, onBack: () -> Unit) {}
@Composable fun GroupPrivacyScreen(groupId: Long, onBack: () -> Unit) {}
@Composable fun GroupInviteScreen(groupId: Long, nav: ChatNav) {}
@Composable fun GroupRequestsScreen(groupId: Long, onBack: () -> Unit) {}

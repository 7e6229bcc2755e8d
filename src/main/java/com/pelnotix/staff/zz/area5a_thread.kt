// TEMPORARY PLACEHOLDERS (lead): delete each line when the real screen exists.
package com.pelnotix.staff.ui.thread
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.pelnotix.staff.ui.main.ChatNav
import androidx.compose.runtime.MutableState

@Composable fun DirectThreadScreen(peerId: Long, convId: Long, nav: ChatNav) {}
@Composable fun GroupThreadScreen(vm: GroupThreadViewModel, nav: ChatNav) {}
class GroupThreadViewModel(application: android.app.Application, handle: androidx.lifecycle.SavedStateHandle) : androidx.lifecycle.AndroidViewModel(application)

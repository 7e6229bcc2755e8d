// TEMPORARY PLACEHOLDER (lead): the chat list tab of MainScreen; area 5a writes the real one.
package com.pelnotix.staff.ui.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable internal fun ChatsTab(nav: NavHostController, chatNav: ChatNav) { androidx.compose.material3.Text("Chats list") }

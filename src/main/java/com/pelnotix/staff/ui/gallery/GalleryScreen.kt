package com.pelnotix.staff.ui.gallery

import androidx.compose.runtime.Composable
import com.pelnotix.staff.ui.main.ChatNav
import com.pelnotix.staff.ui.starred.ChatMessages

/** The images, files and voice notes of one chat, by name, newest first; a tap opens the chat. */
@Composable
fun GalleryScreen(kind: String, id: Long, chatNav: ChatNav) = ChatMessages("media", kind, id, chatNav)

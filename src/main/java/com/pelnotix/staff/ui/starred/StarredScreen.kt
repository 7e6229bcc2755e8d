/*
 * Shows one chat's starred messages or its media, a page at a time, through StarredViewModel. The
 * screen asks the view model to open the list for a kind and id, then renders its state flow. That
 * state feeds a ChatList with error, loading, an empty text, one row per item, and Load more while
 * a next cursor exists. Toasts from the view model appear as snackbars over the list.
 */
package com.pelnotix.staff.ui.starred

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelnotix.staff.ui.main.*
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.theme.*
import com.pelnotix.staff.util.Fmt

@Composable
fun StarredScreen(kind: String?, id: Long, chatNav: ChatNav) = ChatMessages("starred", kind, id, chatNav)

/** The "starred" messages (with Unstar) or the "media" of one chat, a page at a time; a row opens the chat. */
@Composable
internal fun ChatMessages(list: String, kind: String?, id: Long, chatNav: ChatNav) {
  val vm = viewModel<StarredViewModel>()
  // Runs on first show and again whenever kind or id change, so the same view model opens the new
  // chat.
  LaunchedEffect(kind, id) { vm.open(list, kind, id) }
  val s by vm.state.collectAsStateWithLifecycle()
  val snack = remember { SnackbarHostState() }
  ReviewsToastsEffect(vm.toasts, snack)
  val starred = list == "starred"
  Column(Modifier.fillMaxSize().background(Aq.sand)) {
    // The subtitle is the first item's chat title, so there is none until items arrive.
    AqTopBar(if (starred) "Starred messages" else "Media", s.items.firstOrNull()?.chat?.title, chatNav::back)
    Box(Modifier.weight(1f)) {
      val empty = if (starred) "Long-press a message in the chat to star it." else "Photos and files of this chat show here."
      ChatList(s.error, s.loading, empty.takeIf { s.items.isEmpty() }, vm::retry) {
        // starredKey gives each row a stable key, so the lazy list can match rows when an item is
        // removed by Unstar.
        items(s.items, ::starredKey) {
          val m = it.message
          // Starred rows show the sender above the text. Media rows show the text above the
          // message kind.
          ChatRow(if (starred) m.senderName else m.text, if (starred) m.text else m.kind, Fmt.time(Fmt.parseIso(m.at)), { chatNav.openChat(it.chat) }) {
            if (starred) TextButton({ vm.unstar(it) }) { Text("Unstar", color = Aq.accentText) }
          }
        }
        // The Load more entry shows only while the state holds a next cursor.
        if (s.nextCursor != null) loadMore("Load more", vm::more)
      }
      ReviewsSnackHost(snack, Modifier.align(Alignment.BottomCenter))
    }
  }
}

/*
 * Loads, pages, sends to and stars messages in one chat, and draws it. ThreadViewModel holds a
 * single ThreadState flow: open records a path and load replaces the whole state with the first
 * page. earlier appends older pages by cursor, send prepends the new message, and toggleStar swaps
 * in the server's copy by id. Later calls build their path from the kind and id the first load
 * returned, not from the opening path. Direct and group screens differ only in how that first path
 * is formed; both render ThreadBody, which shows errors as snackbars and enables sending once the
 * chat id is known.
 */
package com.pelnotix.staff.ui.thread

import android.app.Application
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelnotix.staff.App
import com.pelnotix.staff.data.*
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.main.*
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.theme.*
import com.pelnotix.staff.util.Fmt
import kotlinx.coroutines.flow.*

/** One chat: [messages] newest first; [id] is the conversation or group id once loaded. */
data class ThreadState(
  val kind: String = "", val id: Long = 0, val title: String = "", val messages: List<Message> = emptyList(),
  val next: String? = null, val loading: Boolean = true, val error: String? = null, val sending: Boolean = false,
)

/** A direct or group chat: [open] loads the first page from a path; then earlier pages, send, star. */
open class ThreadViewModel(application: Application) : AndroidViewModel(application) {
  private val app = getApplication<App>()
  private val _state = MutableStateFlow(ThreadState())
  val state: StateFlow<ThreadState> = _state
  // The buffer lets tryEmit succeed from non-suspending callbacks. Emissions made while nothing
  // collects are lost.
  private val _toasts = MutableSharedFlow<String>(extraBufferCapacity = 4)
  val toasts: SharedFlow<String> = _toasts
  // The opening path, kept so that repeated open calls with the same value do nothing.
  private var path = ""
  val myId get() = app.store.userFlow.value?.id
  // Derived from the loaded state: kind "group" and id 7 give "/groups/7". Before the first load
  // it yields "/conversations/0".
  private val chat get() = _state.value.run { if (kind == "group") "/groups/$id" else "/conversations/$id" }

  fun open(first: String) {
    if (path == first) return
    // The path is stored before loading, so open with the same path will not retry a failed load;
    // the retry is load itself.
    path = first
    load()
  }

  fun load() {
    // copy keeps the current messages visible while the reload runs.
    _state.update { it.copy(loading = true, error = null) }
    launchApi({ e -> _state.update { it.copy(loading = false, error = e) } }) {
      val p = app.api.thread(path)
      // Replaces every field, so sending is reset to false and the cursor comes from this page.
      _state.value = ThreadState(p.chat.kind, p.chat.id, p.chat.title, p.messages, p.nextCursor, false)
    }
  }

  fun earlier() {
    // A null cursor means no older page, so nothing is fetched.
    val c = _state.value.next ?: return
    launchApi(_toasts::tryEmit) {
      val p = app.api.thread("$chat/messages?cursor=$c")
      // Messages sent meanwhile shift the pages: ids keep each message once.
      _state.update { it.copy(messages = (it.messages + p.messages).distinctBy(Message::id), next = p.nextCursor) }
    }
  }

  /** Blank text sends nothing; [then] runs once the server has the message. */
  fun send(text: String, then: () -> Unit) {
    // The sending flag blocks a second submit while one is in flight.
    if (text.isBlank() || _state.value.sending) return
    _state.update { it.copy(sending = true) }
    // On failure the flag is cleared and the error shown; then is not called, so the draft stays.
    launchApi({ _state.update { s -> s.copy(sending = false) }; _toasts.tryEmit(it) }) {
      // Surrounding spaces are trimmed: "  hi " is sent as "hi".
      val m = app.api.sendMessage(chat, text.trim())
      // Prepended because messages are held newest first.
      _state.update { it.copy(sending = false, messages = listOf(m) + it.messages) }
      then()
    }
  }

  // Asks for the opposite of the message's current star. The reply replaces the message with the
  // same id, and the toast follows the server's value.
  fun toggleStar(m: Message) = launchApi(_toasts::tryEmit) {
    val r = app.api.star(m.id, !m.starred)
    _state.update { it.copy(messages = it.messages.map { x -> if (x.id == r.id) r else x }) }
    _toasts.tryEmit(if (r.starred) "Message starred" else "Star removed")
  }
}

class GroupThreadViewModel(application: Application, handle: SavedStateHandle) : ThreadViewModel(application) {
  init {
    // The group id comes from the saved-state handle, and the first page loads as the view model
    // is created.
    open("/groups/${handle.get<Long>("id")}/messages")
  }
}

/** The direct chat with [peerId], or conversation [convId] when known (0: found or started by the server). */
@Composable
fun DirectThreadScreen(peerId: Long, convId: Long, nav: ChatNav) {
  // The view model is scoped to the current owner, so the same instance survives recomposition.
  val vm = viewModel<ThreadViewModel>()
  // Runs again when either id changes; open skips the reload when the built path is unchanged.
  LaunchedEffect(peerId, convId) { vm.open("/dm/$peerId?conv=$convId") }
  ThreadBody(vm, nav)
}

@Composable
fun GroupThreadScreen(vm: GroupThreadViewModel, nav: ChatNav) = ThreadBody(vm, nav)

/** Newest message at the bottom, "Load earlier" on top, a composer; a long press stars a message. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ThreadBody(vm: ThreadViewModel, nav: ChatNav) {
  val s by vm.state.collectAsStateWithLifecycle()
  // rememberSaveable keeps the draft across configuration changes.
  var draft by rememberSaveable { mutableStateOf("") }
  val snack = remember { SnackbarHostState() }
  ReviewsToastsEffect(vm.toasts, snack)
  Column(Modifier.fillMaxSize().background(Aq.sand).imePadding()) {
    AqTopBar(s.title, onBack = nav::back) {
      // Chat actions need the id that only the first load provides.
      if (s.id > 0) {
        AqIconButton(AqIcons.star, "Starred", { nav.openStarred(s.kind, s.id) })
        AqIconButton(AqIcons.image, "Media", { nav.openGallery(s.kind, s.id) }, word = true)
        if (s.kind == "group") AqIconButton(AqIcons.users, "Info", { nav.openGroupInfo(s.id) })
      }
    }
    Box(Modifier.weight(1f)) {
      // The empty text is passed only when there are no messages; vm::load serves as the retry.
      ChatList(s.error, s.loading, "No messages yet. Say hello.".takeIf { s.messages.isEmpty() }, vm::load, true) {
        items(s.messages, key = Message::id) { m ->
          val mine = m.senderId == vm.myId
          Box(Modifier.fillMaxWidth().padding(12.dp, 3.dp), if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
            Column(
              Modifier.widthIn(max = 300.dp).clip(if (mine) AqShapes.BubbleOut(true) else AqShapes.BubbleIn(true))
                .background(if (mine) Aq.accentSoft else Aq.surface).combinedClickable(onLongClick = { vm.toggleStar(m) }) {}
                .padding(12.dp, 8.dp),
            ) {
              if (s.kind == "group" && !mine) Text(m.senderName, color = Aq.accentText, style = AqType.sender)
              Text(m.text, color = Aq.text, style = AqType.bubble)
              // A starred image message sent today at 14:05 gives "★ · image · 14:05". Plain text
              // messages omit the kind.
              val meta = listOfNotNull("★".takeIf { m.starred }, m.kind.takeIf { it != "text" }, Fmt.time(Fmt.parseIso(m.at)))
              Text(meta.joinToString(" · "), color = Aq.muted, style = AqType.meta)
            }
          }
        }
        // Shown only while the server has given a cursor for older messages.
        if (s.next != null) loadMore("Load earlier", vm::earlier)
      }
      ReviewsSnackHost(snack, Modifier.align(Alignment.BottomCenter))
    }
    Row(Modifier.aqGlass(topEdge = true).navigationBarsPadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
      AqTextField(draft, { draft = it }, Modifier.weight(1f), placeholder = "Message", maxLines = 5)
      // Requiring id > 0 prevents a send to "/conversations/0" before the chat has loaded.
      val canSend = draft.isNotBlank() && !s.sending && s.id > 0
      // The draft is cleared only from the success callback.
      IconButton({ vm.send(draft) { draft = "" } }, enabled = canSend) {
        Icon(AqIcons.send, "Send", tint = if (canSend) Aq.accent else Aq.muted)
      }
    }
  }
}

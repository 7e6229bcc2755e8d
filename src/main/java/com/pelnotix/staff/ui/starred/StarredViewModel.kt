package com.pelnotix.staff.ui.starred

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.pelnotix.staff.App
import com.pelnotix.staff.data.StarItem
import com.pelnotix.staff.data.star
import com.pelnotix.staff.data.chatMessages
import com.pelnotix.staff.ui.main.launchApi
import kotlinx.coroutines.flow.*

/** The key of one list entry: its chat kind and its message id. */
fun starredKey(item: StarItem): String = "${item.chat.kind}:${item.message.id}"

/** Drops entries whose key has already been seen, keeping the first one and the order. */
internal fun starredDedupe(list: List<StarItem>): List<StarItem> {
  val seen = HashSet<String>()
  val out = ArrayList<StarItem>(list.size)
  for (item in list) {
    // add returns false on a repeated key, so "x:1","y:1","x:1" keeps the first two.
    if (seen.add(starredKey(item))) {
      out.add(item)
    }
  }
  return out
}

/** The starred messages (or, for the gallery, the media) of one chat, a page at a time. */
class StarredViewModel(application: Application) : AndroidViewModel(application) {
  private val app = getApplication<App>()
  private val _state = MutableStateFlow(StarredState())
  val state: StateFlow<StarredState> = _state
  private val _toasts = MutableSharedFlow<String>(extraBufferCapacity = 4)
  val toasts: SharedFlow<String> = _toasts
  private var list = ""

  /** [list]: "starred" or "media". A repeated call for the same chat keeps what is loaded. */
  fun open(list: String, kind: String?, id: Long) {
    if (this.list == list && _state.value.kind == kind && _state.value.chatId == id) return
    this.list = list
    _state.value = StarredState(kind, id)
    fetch(null)
  }

  fun retry() {
    _state.update { it.copy(loading = true, error = null) }
    fetch(null)
  }

  fun more() {
    val s = _state.value
    if (s.loadingMore || s.nextCursor == null) return
    _state.update { it.copy(loadingMore = true) }
    fetch(s.nextCursor)
  }

  private fun fetch(cursor: String?) = launchApi({ e ->
    _state.update { it.copy(loading = false, loadingMore = false, error = e.takeIf { cursor == null }) }
    if (cursor != null) _toasts.tryEmit(e)
  }) {
    val (items, next) = app.api.chatMessages(list, _state.value.kind, _state.value.chatId, cursor)
    _state.update { it.copy(items = starredDedupe(it.items + items), nextCursor = next, loading = false, loadingMore = false, loaded = true) }
  }

  /** Unstarring removes the row. */
  fun unstar(item: StarItem) = launchApi(_toasts::tryEmit) {
    app.api.star(item.message.id, false)
    _state.update { it.copy(items = it.items - item) }
    _toasts.tryEmit("Star removed")
  }
}

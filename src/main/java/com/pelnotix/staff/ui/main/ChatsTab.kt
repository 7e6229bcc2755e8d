/*
 * The chat list tab plus helpers shared by the chat screens. ChatsTab pages through the Api's
 * chats: a null cursor loads a fresh first page and a set cursor appends the next one, both driven
 * by an effect keyed on archived, cursor and reload. tryApi turns failures into display text.
 * ChatList picks, in order, the error state, the loading skeleton, the empty state, or the lazy
 * list. loadMore and ChatRow are the list's pieces.
 */
package com.pelnotix.staff.ui.main

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.*
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.pelnotix.staff.data.*
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.*
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.subscription.SubscribeGraceBanner
import com.pelnotix.staff.ui.theme.*
import com.pelnotix.staff.util.Fmt
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** The chat list: announcement, grace banner, pinned chats, then the rest a page at a time. */
@Composable
internal fun ChatsTab(nav: NavHostController, chatNav: ChatNav) {
  val app = LocalContext.current.getApp()
  val account by app.store.account.collectAsStateWithLifecycle()
  var archived by rememberSaveable { mutableStateOf(false) }
  // null asks for the first page; Load more sets it to a page's nextCursor.
  var cursor by remember { mutableStateOf<String?>(null) }
  // Bumped by refresh so the effect restarts even when cursor is already null, since setting null
  // alone would not change the effect's keys.
  var reload by remember { mutableIntStateOf(0) }
  var page by remember { mutableStateOf<ChatPage?>(null) }
  var error by remember { mutableStateOf<String?>(null) }
  val scope = rememberCoroutineScope()
  val refresh: () -> Unit = { cursor = null; reload++ }
  LaunchedEffect(archived, cursor, reload) {
    error = null
    // A fresh first page clears the old one so the skeleton shows, while loading a next page keeps
    // it.
    if (cursor == null) page = null
    tryApi({ error = it }) {
      val p = app.api.chats(archived, cursor)
      // A next page adds its chats to the kept list and takes its nextCursor, while pinned and
      // counters stay from the first page. For example, 20 chats plus a page of 15 give 35.
      page = page?.run { copy(chats = chats + p.chats, nextCursor = p.nextCursor) } ?: p
    }
  }
  Column {
    // this.archived here is the counters' archived count, not the local archived flag.
    AqTopBar(account?.business?.name ?: "Chats", page?.counters?.run { "$unread unread · $waiting waiting · ${this.archived} archived" }) {
      AqIconButton(AqIcons.search, "Search", chatNav::openSearch)
    }
    account?.subscription?.takeIf { it.isGrace }?.let { SubscribeGraceBanner(it, { go(nav, "subscribe") }) }
    account?.announcement?.let {
      AqCard {
        Text(it.title, color = Aq.text, style = AqType.rowTitleStrong)
        Text(it.body, color = Aq.muted, style = AqType.rowSubtitle)
      }
    }
    // Switching segments also resets the cursor, so the effect loads the other list from its first
    // page.
    AqSegmentedControl(
      listOf(AqSegment("0", "Chats"), AqSegment("1", "Archived")), if (archived) "1" else "0",
      { archived = it == "1"; cursor = null }, Modifier.padding(AqSpace.gutter, AqSpace.sm),
    )
    val p = page
    // The empty text is passed only when pinned and chats together are empty.
    ChatList(error, p == null, "No chats here.".takeIf { p?.run { pinned + chats }.isNullOrEmpty() }, refresh) {
      // The content runs only in ChatList's last branch, which is reached when loading is false,
      // so p is non-null there.
      if (p!!.pinned.any()) item { AqSectionHeader("Pinned") }
      items(p.pinned + p.chats) { r ->
        val g = r.chat.isGroup
        // Groups open by chat id and direct chats by peer id.
        ChatRow(r.chat.title, r.preview, Fmt.time(r.atMs), { if (g) chatNav.openGroup(r.chat.id) else chatNav.openDirect(r.peerId) }, r.unread) {
          // Archive or Restore appears only on direct chats. It sends the opposite of the list
          // being shown, then refreshes from the first page.
          if (!g) AqSecondaryButton(if (archived) "Restore" else "Archive", {
            scope.launch { tryApi({ error = it }) { app.api.archiveConversation(r.chat.id, !archived); refresh() } }
          }, compact = true)
        }
      }
      // Setting cursor restarts the effect, which appends the next page.
      p.nextCursor?.let { loadMore("Load more") { cursor = it } }
    }
  }
}

/** Runs [block]; a failure other than cancellation goes to [onError] as the text to show. */
internal suspend fun tryApi(onError: (String) -> Unit, block: suspend () -> Unit) = try {
  block()
} catch (e: CancellationException) {
  throw e
} catch (e: Exception) {
  // orEmpty turns a null text from reviewsErrorText into an empty string.
  onError(reviewsErrorText(e, "Check your connection and try again.").orEmpty())
}

internal fun ViewModel.launchApi(onError: (String) -> Unit, block: suspend () -> Unit) {
  // Works like tryApi but runs in viewModelScope, so it ends when the ViewModel is cleared.
  viewModelScope.launch { tryApi(onError, block) }
}

/** Opens a chat by its kind and id (a direct chat by its conversation id). */
internal fun ChatNav.openChat(c: ChatRef) = if (c.isGroup) openGroup(c.id) else openDirectChat(nav, 0L, c.id)

/** A list's error, loading and [empty] (its text) states, else the list. */
@Composable
internal fun ChatList(error: String?, loading: Boolean, empty: String?, onRetry: () -> Unit, reverse: Boolean = false, content: LazyListScope.() -> Unit) =
  when {
    // Error takes precedence over loading and empty, so a failed first-page load shows the retry
    // state rather than the skeleton.
    error != null -> ReviewsErrorState("Could not load", error, onRetry)
    // Four fixed-height placeholders while loading.
    loading -> Column { repeat(4) { ReviewsCardSkeleton(56.dp) } }
    empty != null -> AqEmptyState(null, "Nothing here yet", empty)
    else -> LazyColumn(Modifier.fillMaxSize(), reverseLayout = reverse, content = content)
  }

internal fun LazyListScope.loadMore(text: String, onClick: () -> Unit) = item {
  Box(Modifier.fillMaxWidth().padding(AqSpace.sm), Alignment.Center) { AqSecondaryButton(text, onClick, compact = true) }
}

@Composable
internal fun ChatRow(title: String, text: String, meta: String, onClick: () -> Unit, badge: Int = 0, action: @Composable () -> Unit = {}) = Row(
  Modifier.fillMaxWidth().clickable(onClick = onClick).padding(AqSpace.gutter, AqSpace.md), Arrangement.spacedBy(AqSpace.sm), Alignment.CenterVertically,
) {
  Column(Modifier.weight(1f)) {
    Text(title, color = Aq.text, style = AqType.rowTitleStrong, maxLines = 1)
    Text(text, color = Aq.muted, style = AqType.rowSubtitle, maxLines = 2)
  }
  Column(horizontalAlignment = Alignment.End) {
    Text(meta, color = Aq.muted, style = AqType.meta)
    if (badge > 0) Text("$badge", Modifier.clip(AqShapes.pill).background(Aq.accent).padding(horizontal = 7.dp), Aq.onAccent, style = AqType.badge)
  }
  action()
}

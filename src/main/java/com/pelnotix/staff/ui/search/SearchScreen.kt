/*
 * Searches chats and messages as the user types, waiting 300 ms after the last change before
 * asking the server. The trimmed query and a retry counter key a single effect. Each new key
 * cancels the running wait or request, clears the old results and error, and starts again. Results
 * feed a ChatList that lists chat hits first, then message hits, and each row opens its chat.
 */
package com.pelnotix.staff.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.pelnotix.staff.data.*
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.main.*
import com.pelnotix.staff.ui.theme.*
import com.pelnotix.staff.util.Fmt
import kotlinx.coroutines.delay

/** Chats by title and messages by text; a hit opens its chat. Under 2 characters nothing is asked. */
@Composable
fun SearchScreen(chatNav: ChatNav) {
  val app = LocalContext.current.getApp()
  var q by remember { mutableStateOf("") }
  var hits by remember { mutableStateOf<Pair<List<ChatItem>, List<StarItem>>?>(null) }
  var error by remember { mutableStateOf<String?>(null) }
  // Bumped by the list's retry action to run the same query again.
  var attempt by remember { mutableIntStateOf(0) }
  val query = q.trim()
  // Keyed on the trimmed text, so adding spaces at either end does not restart the search.
  LaunchedEffect(query, attempt) {
    hits = null
    error = null
    delay(300) // typing on cancels this search
    // Only queries of 2 or more trimmed characters are sent. Shorter ones leave hits null and
    // error empty.
    if (query.length > 1) tryApi({ error = it }) { hits = app.api.search(query) }
  }
  Column(Modifier.fillMaxSize().background(Aq.sand)) {
    AqTopBar("Search", onBack = chatNav::back)
    AqTextField(q, { q = it }, Modifier.fillMaxWidth().padding(horizontal = AqSpace.gutter), placeholder = "Chats and messages", singleLine = true)
    // A null hits, while waiting or after an error, counts as two empty lists.
    val (chats, messages) = hits ?: (emptyList<ChatItem>() to emptyList())
    if (query.length < 2) AqEmptyState(AqIcons.search, "Search your chats", "Type at least 2 characters.")
    else ChatList(error, hits == null, "Nothing matches \"$query\".".takeIf { chats.isEmpty() && messages.isEmpty() }, { attempt++ }) {
      items(chats) { ChatRow(it.chat.title, it.preview, Fmt.time(it.atMs), { chatNav.openChat(it.chat) }) }
      items(messages) { ChatRow(it.chat.title, it.message.text, Fmt.time(Fmt.parseIso(it.message.at)), { chatNav.openChat(it.chat) }) }
    }
  }
}

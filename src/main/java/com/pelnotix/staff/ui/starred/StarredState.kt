package com.pelnotix.staff.ui.starred

import com.pelnotix.staff.data.StarItem

/** What the starred messages list shows: its items, paging cursor and load flags. */
data class StarredState(
  val kind: String? = null,
  val chatId: Long = 0,
  val items: List<StarItem> = emptyList(),
  val loading: Boolean = true,
  val refreshing: Boolean = false,
  val loadingMore: Boolean = false,
  val loaded: Boolean = false,
  val nextCursor: String? = null,
  val error: String? = null,
)

package com.pelnotix.staff.ui.studio

import com.pelnotix.staff.data.ChatRules

/**
 * Everything the chat-rules screen holds.
 *
 * [saved] is the last value the server returned; [draft] is what is in the
 * field. A failed load keeps [saved] and [draft] as they were and records the
 * reason in [error].
 */
data class ChatRulesState(
  val loading: Boolean = true,
  val error: String? = null,
  val saved: ChatRules? = null,
  val draft: String = "",
  val saving: Boolean = false,
  /** The reason the last save failed. */
  val saveError: String? = null,
)

/*
 * Loads the chat rules from the server when created, then keeps the server's copy in saved beside
 * an editable draft in one state flow. Edits change only the draft; save sends the trimmed draft
 * and takes the server's reply as both the new saved value and the new draft. Outcomes of saving
 * go out once each through the toasts flow.
 */
package com.pelnotix.staff.ui.studio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelnotix.staff.App
import com.pelnotix.staff.data.chatRules
import com.pelnotix.staff.data.saveChatRules
import com.pelnotix.staff.ui.reviews.reviewsErrorText
import com.pelnotix.staff.ui.reviews.reviewsFieldError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatRulesViewModel(application: Application) : AndroidViewModel(application) {
  private val app = getApplication<App>()

  private val _state = MutableStateFlow(ChatRulesState())
  val state: StateFlow<ChatRulesState> = _state

  private val _toasts = MutableSharedFlow<String>(extraBufferCapacity = 4)
  val toasts: SharedFlow<String> = _toasts

  init {
    load()
  }

  fun load() {
    _state.update { it.copy(loading = true, error = null) }
    viewModelScope.launch {
      try {
        val rules = app.api.chatRules()
        _state.update {
          // A successful load replaces the draft with the server text, so any unsaved edit is
          // lost.
          it.copy(
            loading = false,
            error = null,
            saved = rules,
            draft = rules.rules,
            saveError = null,
          )
        }
      } catch (e: CancellationException) {
        // Cancellation is rethrown so a cleared view model stops quietly instead of showing an
        // error.
        throw e
      } catch (e: Exception) {
        _state.update {
          it.copy(
            loading = false,
            error = reviewsErrorText(e, "Check your connection and try again."),
          )
        }
      }
    }
  }

  /** Replaces the draft, cut to the server's length limit; ignored while saving. */
  fun edit(text: String) {
    val current = _state.value
    // Edits during a save are dropped so they are not overwritten by the reply applied on success.
    if (current.saving) return
    // Length cap used until the server's limit is known.
    val max = current.saved?.max ?: 1500
    // With a cap of 1500, a 1600-character paste keeps its first 1500 characters.
    _state.update { it.copy(draft = text.take(max), saveError = null) }
  }

  /** Whether the draft differs from the saved rules, ignoring surrounding whitespace. */
  fun dirty(): Boolean {
    val current = _state.value
    val saved = current.saved ?: return false
    // A draft of "Hi " against saved "Hi" is not dirty, so save does nothing.
    return current.draft.trim() != saved.rules.trim()
  }

  fun discard() {
    _state.update { it.copy(draft = it.saved?.rules ?: "", saveError = null) }
  }

  /** Starts the draft from the text customers currently see. */
  fun startFromCurrent() {
    val saved = _state.value.saved ?: return
    // Goes through edit so the length cap and the saving check apply.
    edit(saved.fallback)
  }

  fun save(then: () -> Unit = {}) {
    val current = _state.value
    // Does nothing before the first load succeeds, while a save runs, or when nothing changed.
    if (current.saving || current.saved == null || !dirty()) return
    val text = current.draft.trim()
    _state.update { it.copy(saving = true, saveError = null) }
    viewModelScope.launch {
      try {
        val rules = app.api.saveChatRules(text)
        _state.update { it.copy(saved = rules, draft = rules.rules, saving = false) }
        _toasts.tryEmit(
          if (rules.rules.isBlank()) {
            "Saved. Customers see the standard text again."
          } else {
            "Saved. Customers see your text from now on."
          },
        )
        // Runs only after a successful save, never on failure.
        then()
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        _state.update {
          it.copy(
            saving = false,
            saveError = reviewsFieldError(e, "rules", "Could not save. Check your connection."),
          )
        }
      }
    }
  }
}

package com.pelnotix.staff.ui.business

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelnotix.staff.App
import com.pelnotix.staff.data.Api
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.reviews.*
import com.pelnotix.staff.ui.theme.*
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** [data]: what the loader returned; [formError]: why the last change failed. */
data class BizState(val data: Any? = null, val error: String? = null, val busy: Boolean = false, val formError: String? = null)

/** Loads a business screen's data ([loader] gets the data so far for the next page) and runs its changes. */
class BizViewModel(application: Application, private val loader: suspend Api.(Any?) -> Any) : AndroidViewModel(application) {
    private val api = getApplication<App>().api
    var state by mutableStateOf(BizState())
        private set

    fun load(more: Boolean = false) {
        val prev = state.data.takeIf { more }
        state = state.copy(error = null)
        attempt({ copy(error = it) }) { state = state.copy(data = api.loader(prev)) }
    }

    fun formError(text: String) { state = state.copy(formError = text) }

    /** Runs a change, hands its reply to [done] and reloads. */
    fun act(f: suspend Api.() -> Any, done: (Any) -> Unit = {}) {
        if (state.busy) return
        state = state.copy(busy = true, formError = null)
        attempt({ copy(busy = false, formError = it) }) {
            val r = api.f()
            state = state.copy(busy = false)
            done(r)
            load()
        }
    }

    private fun attempt(fail: BizState.(String?) -> BizState, f: suspend () -> Unit) = viewModelScope.launch {
        try {
            f()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state = state.fail(reviewsErrorText(e, "Check your connection and try again."))
        }
    }
}

/** Top bar, then a skeleton, the load error, or the list that [content] builds from the data. */
@Suppress("UNCHECKED_CAST")
@Composable
internal fun <T : Any> BizScreen(title: String, onBack: () -> Unit, load: suspend Api.(T?) -> T, content: LazyListScope.(T, BizState, BizViewModel) -> Unit) {
    // Given this app: the default factory is process-wide and may keep an earlier one.
    val app = LocalContext.current.getApp()
    val vm = viewModel { BizViewModel(app, load as suspend Api.(Any?) -> Any) }
    // Each time the screen shows, so coming back to it shows the server's state.
    LaunchedEffect(vm) { vm.load() }
    val s = vm.state
    Column(Modifier.fillMaxSize().background(Aq.sand)) {
        AqTopBar(title, onBack = onBack)
        val data = s.data as T?
        when {
            data != null -> LazyColumn(Modifier.weight(1f)) {
                content(data, s, vm)
                s.error?.let { item { AqNotice(it, true, Modifier.padding(16.dp)) } }
            }
            s.error != null -> ReviewsErrorState("Could not load", s.error, { vm.load() })
            else -> repeat(3) { ReviewsCardSkeleton(64.dp) }
        }
    }
}

/** The rows or [empty]; "Load more" when [more] is set. */
internal fun <T> LazyListScope.rows(list: List<T>, empty: String, more: (() -> Unit)? = null, row: @Composable (T) -> Unit) {
    if (list.isEmpty()) item { AqEmptyState(null, empty, "Nothing here yet.") }
    items(list) { row(it) }
    more?.let { item { AqSecondaryButton("Load more", it, Modifier.padding(16.dp)) } }
}

@Composable
internal fun BizRow(title: String, sub: String?, onClick: (() -> Unit)? = null, action: String? = null, onAction: () -> Unit = {}) {
    AqCard(onClick?.let { Modifier.clickable(onClick = it) } ?: Modifier) {
        Row {
            Column(Modifier.weight(1f)) {
                Text(title, style = AqType.rowTitleStrong, color = Aq.text)
                if (!sub.isNullOrBlank()) Text(sub, style = AqType.rowSubtitle, color = Aq.muted)
            }
            action?.let { AqSecondaryButton(it, onAction, compact = true) }
        }
    }
}

@Composable
internal fun BizField(value: String, onChange: (String) -> Unit, label: String, lines: Int = 1) =
    AqTextField(value, onChange, Modifier.fillMaxWidth(), label = label, minLines = lines, singleLine = lines == 1)

/** Fields, why the last change failed, and the button. */
@Composable
internal fun BizForm(s: BizState, button: String, onSubmit: () -> Unit, fields: @Composable ColumnScope.() -> Unit = {}) {
    AqCard(spacing = 8.dp) {
        fields()
        s.formError?.let { AqNotice(it, true) }
        AqPrimaryButton(button, onSubmit, Modifier.fillMaxWidth(), loading = s.busy)
    }
}

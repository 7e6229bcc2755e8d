package com.pelnotix.staff.ui.updates

import android.app.Application
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelnotix.staff.App
import com.pelnotix.staff.data.int
import com.pelnotix.staff.data.str
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/** A newer app version the user has not dismissed yet. */
data class UpdateState(val checked: Boolean = false, val versionName: String? = null, val url: String? = null)

class UpdateViewModel(application: Application) : AndroidViewModel(application) {
    private val app = getApplication<App>()
    private val _state = MutableStateFlow(UpdateState())
    val state: StateFlow<UpdateState> = _state

    /** Asks the server for the newest version; without [force], only once per session. */
    fun check(force: Boolean) {
        if (_state.value.checked && !force) return
        viewModelScope.launch {
            try {
                val o = app.api.get("/app/version") as JSONObject
                val running = PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
                _state.value = if (o.int("version_code") > running) {
                    UpdateState(true, o.str("version_name"), o.str("url"))
                } else {
                    UpdateState(true)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // No answer: the next check tries again.
            }
        }
    }

    /** Hides the notice until the next check. */
    fun dismiss() { _state.value = UpdateState(true) }

    fun reset() { _state.value = UpdateState() }
}

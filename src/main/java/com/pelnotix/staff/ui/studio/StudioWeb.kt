package com.pelnotix.staff.ui.studio

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

//
// ─── Hand-off ─────────────────────────────────────────────────────────────
//
// Process-wide holder for the single Studio WebView and its UI state.
//
internal object StudioWeb {
    var view: WebView? = null
    var host: Context? = null
    var userId: Long = 0
    var entered = false
    var autoTries = 0

    /** Counter the UI observes; bumping it asks the Studio to re-enter. */
    val reenter: MutableState<Int> = mutableStateOf(0)

    /**
     * File picker supplied by the host. Null = no picker.
     */
    var onPickFiles: ((Boolean) -> Boolean)? = null

    var fileCallback: ValueCallback<Array<Uri>>? = null

    val loading: MutableState<Boolean> = mutableStateOf(true)

    val failed: MutableState<Boolean> = mutableStateOf(false)

    /** Whether the WebView can navigate back. */
    val canGoBack: MutableState<Boolean> = mutableStateOf(false)

    /** Tear the current view down completely (also the user/host swap path). */
    fun drop() {
        val v = view

        view = null

        host = null

        entered = false

        // Answering null ends any open file-chooser request so the page is not left waiting on a
        // view that is going away.
        runCatching { fileCallback?.onReceiveValue(null) }

        fileCallback = null

        if (v != null) runCatching {
            // The view is detached from its parent before destroy, so no layout still holds a
            // destroyed WebView.
            v.stopLoading()

            (v.parent as? ViewGroup)?.removeView(v)

            v.destroy()
        }
    }

    /**
     * Hand back the existing view when both the user and the host match,
     * otherwise rebuild it. Switching users clears the whole cookie jar
     * first, so nothing of the previous user survives.
     */
    fun obtain(ctx: Context, uid: Long, origin: String): WebView? {
        view?.let {
            // Host is compared by identity, so a different Context instance always forces a
            // rebuild, even for the same user.
            if (userId == uid && host === ctx) return it
        }

        // Read before userId is overwritten below. Only a user change clears cookies; a host
        // change alone keeps them.
        val sweep = userId != uid

        drop()

        if (sweep) {
            runCatching { CookieManager.getInstance().removeAllCookies(null) }
        }

        userId = uid

        autoTries = 0

        loading.value = true

        failed.value = false

        canGoBack.value = false

        return studioCreate(ctx, origin).also {
            view = it

            // Host is recorded only when creation succeeded; on null both stay cleared and the
            // next call tries again.
            host = if (it == null) null else ctx
        }
    }
}

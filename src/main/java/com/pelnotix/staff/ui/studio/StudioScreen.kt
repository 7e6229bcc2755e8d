package com.pelnotix.staff.ui.studio

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pelnotix.staff.getApp
import com.pelnotix.staff.data.ApiException
import com.pelnotix.staff.data.studioTicket
import com.pelnotix.staff.ui.common.AqIcons
import com.pelnotix.staff.ui.theme.Aq
import com.pelnotix.staff.ui.theme.AqEmptyState
import com.pelnotix.staff.ui.theme.AqIconButton
import com.pelnotix.staff.ui.theme.AqSpace
import com.pelnotix.staff.ui.theme.AqTopBar
import com.pelnotix.staff.util.ShellIntents
import java.net.URLEncoder
import java.util.concurrent.CancellationException

private fun originOf(uri: Uri?): String {
    if (uri == null) return ""
    val scheme = uri.scheme?.lowercase() ?: return ""
    val host = uri.host?.lowercase() ?: return ""
    // Non-web schemes get "", so they never equal a real origin and their links are handed to the
    // system.
    if (scheme != "https" && scheme != "http") return ""
    // Default ports print without the number, the way a link is typed; others have to be kept or
    // two different servers would compare as the same origin.
    val port = uri.port
    return if (port > 0 && port != (if (scheme == "https") 443 else 80)) "$scheme://$host:$port"
    else "$scheme://$host"
}

private const val STUDIO_ENTER_PATH = "/api/nx/studio-enter"

// Builds the studio WebView; null when the system WebView cannot be created.
internal fun studioCreate(ctx: Context, origin: String): WebView? {
    // Construction throws when the system WebView is missing or broken, so any Throwable means no
    // view.
    val built = try { WebView(ctx) } catch (_: Throwable) { return null }

    built.settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        // No file:// access from the page.
        allowFileAccess = false
        // Plain http content is never loaded into an https page.
        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        setSupportMultipleWindows(false)
        // No popups from script.
        javaScriptCanOpenWindowsAutomatically = false
        setSupportZoom(false)
    }
    // Session cookies, first-party only.
    try {
        val cookies = CookieManager.getInstance()
        cookies.setAcceptCookie(true)
        cookies.setAcceptThirdPartyCookies(built, false)
    } catch (_: Throwable) {
    }

    built.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
    )
    built.webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(v: WebView, request: WebResourceRequest): Boolean {
            val target = request.url
            // Links to any other origin open outside the app.
            if (originOf(target) != origin || origin.isEmpty()) {
                ShellIntents.openUrl(v.context, target.toString())
                return true
            }
            // Bounced to the login page: re-enter with a fresh ticket, at most twice in a row.
            if (target.path.orEmpty() == "/login") {
                // Two re-entries are allowed, so a third consecutive bounce to /login shows the
                // error. Reaching a /studio/ page or pressing retry resets the count.
                if (StudioWeb.autoTries < 2) {
                    StudioWeb.autoTries += 1
                    // The flag is cleared before the counter is bumped; otherwise the re-run
                    // effect would stop at the entered check and post nothing.
                    StudioWeb.entered = false
                    StudioWeb.reenter.value += 1
                } else {
                    StudioWeb.failed.value = true
                    StudioWeb.loading.value = false
                }
                return true
            }
            return false
        }
        override fun onPageStarted(v: WebView, url: String?, icon: Bitmap?) { StudioWeb.loading.value = true }
        override fun onPageFinished(v: WebView, url: String?) {
            StudioWeb.loading.value = false
            StudioWeb.canGoBack.value = v.canGoBack()
            // Reached a studio page: the re-entry budget starts over.
            if (url?.contains("/studio/") == true) StudioWeb.autoTries = 0
        }
        override fun doUpdateVisitedHistory(v: WebView?, url: String?, isReload: Boolean) {
            StudioWeb.canGoBack.value = v?.canGoBack() == true
        }
        override fun onReceivedError(
            v: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            // Errors in images, scripts and other subresources are ignored; only a failed main
            // page shows the overlay.
            if (request?.isForMainFrame == true) {
                StudioWeb.failed.value = true
                StudioWeb.loading.value = false
            }
        }
        // The renderer is gone and this WebView cannot be used again; drop it.
        override fun onRenderProcessGone(
            v: WebView,
            detail: RenderProcessGoneDetail,
        ): Boolean {
            // The dead view is dropped before the overlay appears, so later screens do not reuse
            // it.
            StudioWeb.drop()
            StudioWeb.failed.value = true
            StudioWeb.loading.value = false
            return true
        }
    }
    built.webChromeClient = object : WebChromeClient() {
        override fun onShowFileChooser(
            v: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?,
        ): Boolean {
            // Answer any earlier chooser before taking the new one.
            runCatching { StudioWeb.fileCallback?.onReceiveValue(null) }
            StudioWeb.fileCallback = filePathCallback
            val multi = fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
            // Without a live callback and a screen able to launch the picker, false is returned
            // and the slot is cleared. The page then treats the chooser as unanswered rather than
            // waiting forever.
            val launched = filePathCallback != null && StudioWeb.onPickFiles?.invoke(multi) == true
            if (!launched) { StudioWeb.fileCallback = null; return false }
            return true // picker launched; the callback is answered when it returns
        }
    }
    return built
}

/**
 * Hosted studio page. Enters the web session with a one-time ticket posted to
 * [STUDIO_ENTER_PATH], asking to be taken to [step].
 */
@Composable
fun StudioScreen(step: String = "page") {
    val context = LocalContext.current
    val app = context.getApp()
    val user by app.store.userFlow.collectAsStateWithLifecycle()
    // Without a signed-in user the id is 0.
    val userId = user?.id ?: 0L

    val root = app.api.root
    val origin = remember(root) { originOf(Uri.parse(root)) }
    // Bumping this forces the LaunchedEffect to re-enter the hosted session (retry button).
    var retryToken by remember { mutableStateOf(0) }
    // A change of user or context asks for the view again, and so does retry: a view dropped
    // after its renderer died is then replaced.
    val web = remember(userId, context, retryToken) { StudioWeb.obtain(context, userId, origin) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val loading = StudioWeb.loading
    val failed = StudioWeb.failed
    val canGoBack = StudioWeb.canGoBack
    val reenter = StudioWeb.reenter
    val retry: () -> Unit = remember {
        {
            StudioWeb.autoTries = 0
            StudioWeb.entered = false
            retryToken += 1
        }
    }

    // Answers the page's pending chooser; null when nothing was picked.
    fun finishUpload(uris: List<Uri>?) {
        // A chooser that was already answered, or replaced by a newer one, is left alone.
        val callback = StudioWeb.fileCallback ?: return
        StudioWeb.fileCallback = null
        // An empty pick is reported as null, the same as a cancel, so the page sees no files.
        callback.onReceiveValue(uris?.ifEmpty { null }?.toTypedArray())
    }
    // Single and multiple picks use separate launchers.
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        finishUpload(uri?.let { listOf(it) })
    }
    val pickFiles = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        finishUpload(uris)
    }
    DisposableEffect(Unit) {
        StudioWeb.onPickFiles = { multiple ->
            try {
                // Only images are offered. A launch failure returns false, and the chooser is then
                // declined.
                if (multiple) pickFiles.launch("image/*") else pickFile.launch("image/*")
                true
            } catch (_: Exception) { false }
        }
        onDispose { StudioWeb.onPickFiles = null }
    }

    LaunchedEffect(web, retryToken, reenter.value) {
        if (web == null) return@LaunchedEffect
        // The ticket is single-use, so a cached view that already entered must not post again when
        // the screen comes back. Only retry, a login bounce or a new view clears this flag.
        if (StudioWeb.entered) return@LaunchedEffect
        failed.value = false
        loading.value = true
        errorMessage = null
        try {
            val ticket = app.api.studioTicket()
            // An empty ticket is treated like an API error so its message reaches the overlay.
            if (ticket.ticket.isEmpty()) throw ApiException(0, "Your page could not be opened. Try again.")
            // The ticket and the target page go in the POST body.
            val body = buildString {
                append("t="); append(URLEncoder.encode(ticket.ticket, "UTF-8"))
                append("&to="); append(URLEncoder.encode(step, "UTF-8"))
            }
            // The flag is set before posting, so a re-run of this effect during the load cannot
            // spend a second ticket on the same view.
            StudioWeb.entered = true
            web.postUrl("$root$STUDIO_ENTER_PATH", body.toByteArray(Charsets.UTF_8))
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            errorMessage = e.message
            failed.value = true
            loading.value = false
        } catch (e: Exception) {
            failed.value = true
            loading.value = false
        }
    }

    // Back walks the page's own history while it has any.
    BackHandler(enabled = canGoBack.value && web != null && !failed.value) { web?.goBack() }
    // Keeps the page above the keyboard, less what the navigation bars and the app's nav bar already take.
    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)
    val navBottom = WindowInsets.navigationBars.getBottom(density)
    // For example, with the keyboard at 900 px, navigation bars at 48 and an app nav bar of 80 px,
    // the lift is 772 px. With the keyboard closed the result is negative and is clamped to 0.
    val keyboardLift = with(density) {
        (imeBottom - navBottom - AqSpace.navBar.roundToPx()).coerceAtLeast(0).toDp()
    }
    Column(
        modifier = Modifier.fillMaxSize().background(Aq.sand),
    ) {
        AqTopBar(
            title = "My page",
            subtitle = "Setup, posts, shop and orders",
            actions = {
                AqIconButton(AqIcons.Refresh, contentDescription = "Reload", onClick = {
                    if (!failed.value && web != null) web.reload() else retry()
                }, word = true)
            },
        )
        Box(
            modifier = Modifier.fillMaxWidth().weight(1f).padding(bottom = keyboardLift),
            contentAlignment = Alignment.TopStart,
        ) {
            if (web == null) {
                AqEmptyState(
                    icon = null,
                    title = "This screen needs Android System WebView",
                    message = "Update it from the Play Store, then open this tab again.",
                    modifier = Modifier.align(Alignment.Center),
                )
            } else {
                // A different view instance gets a fresh AndroidView, so its factory runs again.
                key(web) {
                    AndroidView(
                        factory = { _ ->
                            // The cached view may still sit in an earlier host; detach it first.
                            val host = web.parent as? ViewGroup
                            host?.removeView(web)
                            web
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                if (failed.value) {
                    Box(
                        modifier = Modifier.fillMaxSize().background(Aq.sand),
                        contentAlignment = Alignment.Center,
                    ) {
                        AqEmptyState(
                            icon = null,
                            title = "Your page did not open",
                            message = errorMessage
                                ?: "Check your internet connection and try again.",
                            actionLabel = "Try again",
                            onAction = retry,
                        )
                    }
                } else if (loading.value) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth().height(3.dp).align(Alignment.TopCenter),
                        color = Aq.accent,
                        trackColor = Aq.accentSoft,
                    )
                }
            }
        }
    }
}

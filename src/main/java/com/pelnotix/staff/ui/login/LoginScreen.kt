/*
 * A sign-in form built on AuthForm, which it shares with the join screen. AuthForm keeps one
 * saveable text state per field and refuses blank fields locally. It then posts all fields as one
 * JSON object to the given path through signIn with the app store. On success it calls onDone; on
 * failure it maps the server's per-field errors back onto the fields and shows the overall message
 * below them. A busy flag keeps a second request from starting while one runs.
 */
package com.pelnotix.staff.ui.login

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.data.ApiException
import com.pelnotix.staff.data.signIn
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.reviews.reviewsErrorText
import com.pelnotix.staff.ui.theme.*
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun LoginScreen(onLoggedIn: () -> Unit, sessionExpired: Boolean, onGoToSignup: () -> Unit) {
    // The notice appears only when sessionExpired is true, and the footer adds a button leading to
    // the join route.
    AuthForm("Pelnotix Staff", null, listOf("email" to "Email", "password" to "Password"), null, "Sign in", "/auth/login", onLoggedIn,
        "Your session ended. Sign in again.".takeIf { sessionExpired }) {
        AqSecondaryButton("Join a business", onGoToSignup, Modifier.padding(16.dp).fillMaxWidth())
    }
}

/**
 * The sign-in and join page: [fields] are JSON key to label, [code] fills "code". A blank field is
 * refused here; otherwise the server's field errors show under their fields, its message below.
 */
@Composable
internal fun AuthForm(
    title: String, onBack: (() -> Unit)?, fields: List<Pair<String, String>>, code: String?, button: String, path: String,
    onDone: () -> Unit, notice: String? = null, footer: @Composable () -> Unit = {},
) {
    val app = LocalContext.current.getApp()
    val scope = rememberCoroutineScope()
    // rememberSaveable is called inside map, so its slots follow the order of fields. The list
    // must keep the same keys and length across recompositions for each value to stay with its
    // field. Only the "code" field starts from code.
    val form = fields.map { (k, l) -> Triple(k, l, rememberSaveable { mutableStateOf(if (k == "code") code.orEmpty() else "") }) }
    var errors by remember { mutableStateOf(mapOf<String, String>()) }
    var message by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    fun submit() {
        // The blank check runs first, so an empty Email gives "Enter your email."; it also
        // replaces any server errors from the last attempt.
        errors = form.filter { it.third.value.isBlank() }.associate { (k, l) -> k to "Enter your ${l.lowercase()}." }
        message = null
        // The blank errors are still set while busy, but no second request starts.
        if (errors.isNotEmpty() || busy) return
        busy = true
        scope.launch {
            try {
                // Every value is trimmed, the password included, and sent under its JSON key.
                app.api.signIn(path, JSONObject(form.associate { (k, _, v) -> k to v.value.trim() }), app.store)
                onDone()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val o = (e as? ApiException)?.errors
                // Only keys present in the form with non-blank text become field errors. Other
                // keys in the server's errors are ignored, and a failure that is not an
                // ApiException clears all field errors.
                errors = form.mapNotNull { (k) -> o?.optString(k)?.takeIf { it.isNotBlank() }?.let { k to it } }.toMap()
                message = reviewsErrorText(e, "Could not reach the server. Check your connection.")
            }
            // Reached after both success and failure, so the button's loading state ends either
            // way.
            busy = false
        }
    }
    // The system's back does what the top bar's does (the join route leads to sign-in with nothing to pop).
    BackHandler(onBack != null) { onBack?.invoke() }
    Column(Modifier.fillMaxSize().background(Aq.sand).imePadding().verticalScroll(rememberScrollState())) {
        AqTopBar(title, onBack = onBack)
        AqCard(spacing = 10.dp) {
            notice?.let { AqNotice(it) }
            // The "password" key gets masked input; every other field is plain single-line text.
            form.forEach { (k, l, v) ->
                AqTextField(
                    v.value, { v.value = it }, Modifier.fillMaxWidth(), label = l, singleLine = true, error = errors[k],
                    visualTransformation = if (k == "password") PasswordVisualTransformation() else VisualTransformation.None,
                )
            }
            message?.let { AqNotice(it, isError = true) }
            // loading = busy shows progress on the button, while submit itself ignores repeat taps
            // during a request.
            AqPrimaryButton(button, ::submit, Modifier.fillMaxWidth(), loading = busy)
        }
        footer()
    }
}

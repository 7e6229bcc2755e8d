/*
 * Changes the user's password from three fields. submit first checks locally that the new password
 * has at least 6 characters and that the repeat matches. Only when there are no local errors does
 * it launch the server call. Any server failure is shown under the current-password field. phase
 * drives the button's spinner and the success notice.
 */
package com.pelnotix.staff.ui.security

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.data.changePassword
import com.pelnotix.staff.getApp
import com.pelnotix.staff.ui.reviews.reviewsFieldError
import com.pelnotix.staff.ui.theme.*
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Pairs of key and label. These keys are the ones submit checks and the ones errors are stored
 * under.
 */
private val FIELDS = listOf("current" to "Current password", "new" to "New password", "repeat" to "Repeat new password")

/** Changes the password; the server checks the current one. */
@Composable
fun SecuritySettingsScreen(onBack: () -> Unit) {
    val api = LocalContext.current.getApp().api
    val scope = rememberCoroutineScope()
    val values = remember { mutableStateMapOf<String, String>() }
    var errors by remember { mutableStateOf(mapOf<String, String>()) }
    // Holds "", "saving" or "done".
    var phase by remember { mutableStateOf("") }
    fun v(k: String) = values[k].orEmpty()
    fun submit() {
        errors = buildMap {
            // Both checks can fire at once. For example, new "abc" with repeat "abcd" gives a
            // length error and a mismatch error.
            if (v("new").length < 6) put("new", "Use at least 6 characters.")
            if (v("repeat") != v("new")) put("repeat", "The passwords do not match.")
        }
        // Hides any earlier success notice before the new try.
        phase = ""
        if (errors.isEmpty()) scope.launch {
            phase = "saving"
            try {
                api.changePassword(v("current"), v("new"))
                // After success all three fields are emptied.
                values.clear()
                phase = "done"
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Every failure lands on the current field: the server's "current" error, else its
                // general message, else the connection text. reviewsFieldError returns the
                // non-null fallback last, so the !! holds.
                errors = mapOf("current" to reviewsFieldError(e, "current", "Check your connection and try again.")!!)
                phase = ""
            }
        }
    }
    Column(Modifier.fillMaxSize().background(Aq.sand).verticalScroll(rememberScrollState())) {
        AqTopBar("Security", "Your password", onBack)
        AqCard(spacing = 12.dp) {
            // Typing in a field clears only that field's error.
            FIELDS.forEach { (k, label) ->
                AqTextField(
                    v(k), { values[k] = it; errors -= k }, Modifier.fillMaxWidth(), label = label,
                    singleLine = true, error = errors[k], visualTransformation = PasswordVisualTransformation(),
                )
            }
            if (phase == "done") AqNotice("Your password was changed.")
            AqPrimaryButton("Change password", ::submit, Modifier.fillMaxWidth(), loading = phase == "saving")
        }
    }
}

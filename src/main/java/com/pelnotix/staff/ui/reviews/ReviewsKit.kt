package com.pelnotix.staff.ui.reviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pelnotix.staff.data.ApiException
import com.pelnotix.staff.ui.theme.AqEmptyState
import com.pelnotix.staff.ui.theme.AqShapes
import com.pelnotix.staff.ui.theme.AqSnackbarHost
import com.pelnotix.staff.ui.theme.ThemeState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/** Shows each message of [flow] as a snackbar; a newer one replaces the one showing. */
@Composable
fun ReviewsToastsEffect(flow: Flow<String>, host: SnackbarHostState) {
    LaunchedEffect(flow, host) { flow.collectLatest { host.showSnackbar(it) } }
}

/** Full-width load failure with a "Try again" button. */
@Composable
fun ReviewsErrorState(title: String, message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    AqEmptyState(null, title, message, modifier.padding(top = 32.dp), actionLabel = "Try again", onAction = onRetry)
}

/** Grey placeholder card shown while content loads. */
@Composable
fun ReviewsCardSkeleton(height: Dp, modifier: Modifier = Modifier) {
    Box(
        modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).height(height)
            .clip(AqShapes.card).background(ThemeState.neutrals.skeleton),
    )
}

@Composable
fun ReviewsSnackHost(host: SnackbarHostState, modifier: Modifier = Modifier) = AqSnackbarHost(host, modifier)

/** The server's message for an [ApiException], else [fallback] (network and other failures). */
fun reviewsErrorText(e: Exception, fallback: String): String? = (e as? ApiException)?.message ?: fallback

/** The server's message for [field] (422 "errors"), else its general message, else [fallback]. */
fun reviewsFieldError(e: Exception, field: String, fallback: String): String? {
    val api = e as? ApiException ?: return fallback
    return api.errors?.optString(field)?.takeIf { it.isNotBlank() } ?: api.message ?: fallback
}

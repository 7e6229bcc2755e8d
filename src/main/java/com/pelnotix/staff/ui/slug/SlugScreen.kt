package com.pelnotix.staff.ui.slug

import androidx.compose.runtime.Composable
import com.pelnotix.staff.ui.reviews.ReviewsJsonForm

/** The business's link name: lowercase letters, digits and dashes, checked by the server. */
@Composable
fun SlugScreen(onBack: () -> Unit) = ReviewsJsonForm("Link name", "owner/slug", listOf("slug" to "Link name"), onBack)

package com.pelnotix.staff.ui.theme

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Segmented-control entry: a key, a label and an optional icon.
 */
class AqSegment(
    val key: String,
    val label: String,
    val icon: ImageVector? = null
)

/*
 * Fixed corner radii in dp, kept as plain constants on one object so callers share the same
 * values.
 */
package com.pelnotix.staff.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Corner-radius tokens.
 */
object AqRadius {
    val xs: Dp = 6.dp
    val sm: Dp = 10.dp
    val md: Dp = 12.dp
    val lg: Dp = 16.dp
    val xl: Dp = 18.dp
    val sheet: Dp = 22.dp

    /**
     * Component-specific radii, separate from the size scale above.
     */
    val bubble: Dp = 14.dp
    val bubbleTail: Dp = 4.dp
    val composer: Dp = 16.dp
    val fab: Dp = 16.dp
}

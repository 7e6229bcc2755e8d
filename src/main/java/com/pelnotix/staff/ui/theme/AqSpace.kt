package com.pelnotix.staff.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Spacing scale.
 */
object AqSpace {
    /**
     * Steps double from 2 to 8, then grow by 4 up to 16 and by 8 up to 40.
     */
    val xxs: Dp = 2.dp   // hairline gaps inside a control
    val xs : Dp = 4.dp   // icon↔label, stacked text lines
    val sm : Dp = 8.dp   // row gutters, small padding
    val md : Dp = 12.dp  // card/content internal padding
    /**
     * gutter below aliases this value, so changing lg moves every screen margin.
     */
    val lg : Dp = 16.dp  // screen margin (gutter)
    val xl : Dp = 24.dp  // between sections
    val xxl: Dp = 32.dp  // large section breaks
    val xxxl: Dp = 40.dp

    /** Standard horizontal screen gutter. */
    val gutter: Dp = lg

    /** Bottom navigation height. */
    val navBar: Dp = 62.dp
    /** Bottom breathing room for scrollable content under a floating bottom nav / FAB;
     *  callers add it on top of the scaffold's bottom padding so the last row clears them. */
    val listBottomWithFab: Dp = 134.dp

    /**
     * Minimum touch target. Use for squarish controls.
     */
    val touch: Dp = 48.dp
}

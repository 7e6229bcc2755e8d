package com.pelnotix.staff.ui.theme

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Chat bubble: rounded on all corners, with the top corner on the sender's side tightened to
 * the tail radius when [tailed]. [tailStart] is true for outgoing bubbles (tail on the end side).
 */
class AqBubbleShape(private val tailStart: Boolean, private val tailed: Boolean) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val r = with(density) { AqRadius.bubble.toPx() }
        val t = if (tailed) with(density) { AqRadius.bubbleTail.toPx() } else r
        val tailRight = tailStart != (layoutDirection == LayoutDirection.Rtl)
        val path = Path()
        aqAddRoundRect(
            path, 0f, 0f, size.width, size.height,
            if (tailRight) r else t, if (tailRight) t else r, r, r,
        )
        return Outline.Generic(path)
    }
}

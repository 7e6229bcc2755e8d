@file:JvmName("AqShapesKt")

package com.pelnotix.staff.ui.theme

import androidx.compose.ui.graphics.Path

/** Trace a rounded-rect into [path] with per-corner radii. */
fun aqAddRoundRect(
    path: Path,
    l: Float, t: Float, r: Float, b: Float,
    tl: Float, tr: Float, br: Float, bl: Float,
) {
    // Control points sit 0.5523 × radius along each tangent. A radius of 10 gives 5.523, which
    // closely approximates a quarter circle.
    val k = 0.5523f // cubic-bezier circle-approximation constant
    // Radii are not clamped, so keep each side's two radii within that side's length.
    path.moveTo(l + tl, t)
    path.lineTo(r - tr, t)
    path.cubicTo(r - tr + tr * k, t, r, t + tr - tr * k, r, t + tr)   // top-right
    path.lineTo(r, b - br)
    path.cubicTo(r, b - br + br * k, r - br + br * k, b, r - br, b)    // bottom-right
    path.lineTo(l + bl, b)
    path.cubicTo(l + bl - bl * k, b, l, b - bl + bl * k, l, b - bl)   // bottom-left
    path.lineTo(l, t + tl)
    path.cubicTo(l, t + tl - tl * k, l + tl - tl * k, t, l + tl, t)   // top-left
    path.close()
}

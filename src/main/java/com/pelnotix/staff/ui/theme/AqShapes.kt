package com.pelnotix.staff.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shape language: generous card radii, pill chips, a clipped group avatar,
 * and tailed chat bubbles. The tail silhouette lives in AqBubbleShape.
 */
object AqShapes {
    val card            : Shape = RoundedCornerShape(16.dp)   // cards
    val cardLarge       : Shape = RoundedCornerShape(18.dp)   // big surfaces

    // Flat-bottom, rounded-top edge for docked bottom sheets: the bottom
    // goes to 0 so the sheet sits flush on whatever it is docked to.
    val sheetTop        : Shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
    /**
     * Same flat bottom as sheetTop, with a slightly larger 22dp top radius.
     */
    val sheet           : Shape = RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp, bottomStart = 0.dp, bottomEnd = 0.dp)
    val dialog          : Shape = RoundedCornerShape(18.dp)   // modal popups — high-rounded
    /**
     * The Int argument is a percentage. 50% of the shorter side rounds both ends fully, so chips
     * stay pills at any height.
     */
    val pill            : Shape = RoundedCornerShape(50)      // chips, pills, filter pills
    /**
     * This is a getter, so every read builds a new shape object, unlike the stored values around
     * it.
     */
    val chip            : Shape get() = RoundedCornerShape(10.dp)   // action chips, group pickers
    val field           : Shape = RoundedCornerShape(12.dp)   // text fields, search boxes, segmented
    val button          : Shape = RoundedCornerShape(12.dp)   // primary action buttons
    val buttonSmall     : Shape = RoundedCornerShape(10.dp)   // small buttons
    val fab             : Shape = RoundedCornerShape(16.dp)   // FAB (squircle)
    val composer        : Shape = RoundedCornerShape(16.dp)   // message composer field
    val tag             : Shape = RoundedCornerShape(6.dp)    // small role/label tags
    val iconTile        : Shape = RoundedCornerShape(10.dp)   // subtle icon containers in lists/sheets
    val tile            : Shape = RoundedCornerShape(12.dp)   // grid tiles
    val quote           : Shape = RoundedCornerShape(10.dp)   // replied-message quote block

    /** Clipped group avatar (NOT a circle). */
    val groupAvatar     : Shape = RoundedCornerShape(30)

    // ── Chat bubbles ────────────────────────────────────────────────────────────
    //   inTail  = incoming bubble with tail (first in a run)
    //   inPlain = incoming bubble without tail (follow-up in a run)
    //   outTail = outgoing bubble with tail (first in a run)
    //   outPlain= outgoing bubble without tail (follow-up)
    val bubbleTailGutter: Dp = 8.dp   // space reserved for the tail corner

    /**
     * Incoming bubbles use tailStart = false and outgoing bubbles use true. These four instances
     * are built once and shared by every bubble.
     */
    private val bubbleInTail   : Shape = AqBubbleShape(tailStart = false, tailed = true)
    private val bubbleInPlain  : Shape = AqBubbleShape(tailStart = false, tailed = false)
    private val bubbleOutTail  : Shape = AqBubbleShape(tailStart = true,  tailed = true)
    private val bubbleOutPlain : Shape = AqBubbleShape(tailStart = true,  tailed = false)

    /**
     * first = true picks the tailed shape for the first bubble in a run. Every call returns one of
     * the shared instances above.
     */
    fun BubbleIn(first: Boolean) = if (first) bubbleInTail else bubbleInPlain
    fun BubbleOut(first: Boolean) = if (first) bubbleOutTail else bubbleOutPlain
}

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

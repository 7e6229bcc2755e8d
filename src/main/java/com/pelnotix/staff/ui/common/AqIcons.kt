/*
 * Draws the app's icons in code as filled vector paths on a 24 by 24 viewport. Each icon is built
 * once, when the object is first used, from polygons given as x,y pairs and circles made of two
 * half arcs. The fill is black, so callers colour an icon by tinting it.
 */
package com.pelnotix.staff.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Placeholder icons: one plain solid shape each on a 24dp grid, tinted by the caller. */
object AqIcons {
    val check = icon("check") { poly(3f, 12f, 6f, 9f, 10f, 13f, 18f, 5f, 21f, 8f, 10f, 19f) }
    val clock = icon("clock") { circle(12f, 12f, 10f) }
    val download = icon("download") { poly(5f, 8f, 19f, 8f, 12f, 16f); poly(4f, 19f, 20f, 19f, 20f, 22f, 4f, 22f) }
    val edit = icon("edit") { poly(16f, 2f, 22f, 8f, 8f, 22f, 2f, 22f, 2f, 16f) }
    val file = icon("file") { poly(5f, 2f, 14f, 2f, 20f, 8f, 20f, 22f, 5f, 22f) }
    val image = icon("image") { poly(2f, 5f, 22f, 5f, 22f, 19f, 2f, 19f) }
    val mic = icon("mic") { poly(9f, 2f, 15f, 2f, 15f, 15f, 9f, 15f); poly(11f, 15f, 13f, 15f, 13f, 22f, 11f, 22f) }
    val Refresh = icon("refresh") { poly(12f, 2f, 22f, 12f, 12f, 22f, 2f, 12f) }
    val star = icon("star") { poly(12f, 2f, 15f, 9f, 22f, 9f, 16.5f, 14f, 18.5f, 21f, 12f, 17f, 5.5f, 21f, 7.5f, 14f, 2f, 9f, 9f, 9f) }
    val userPlus = icon("userPlus") { circle(9f, 7f, 4f); poly(2f, 21f, 2f, 15f, 16f, 15f, 16f, 21f); poly(19f, 8f, 21f, 8f, 21f, 14f, 19f, 14f) }
    val users = icon("users") { circle(7f, 9f, 4f); circle(17f, 9f, 4f); poly(1f, 21f, 1f, 16f, 23f, 16f, 23f, 21f) }
    val back = icon("back") { poly(16f, 3f, 16f, 21f, 6f, 12f) }
    val send = icon("send") { poly(3f, 3f, 22f, 12f, 3f, 21f, 6f, 12f) }
    val search = icon("search") { circle(10f, 10f, 7f); poly(15f, 17f, 17f, 15f, 22f, 20f, 20f, 22f) }
    val more = icon("more") { circle(12f, 5f, 2f); circle(12f, 12f, 2f); circle(12f, 19f, 2f) }
    val close = icon("close") { poly(4f, 6f, 6f, 4f, 20f, 18f, 18f, 20f); poly(18f, 4f, 20f, 6f, 6f, 20f, 4f, 18f) }
    val plus = icon("plus") { poly(10f, 4f, 14f, 4f, 14f, 10f, 20f, 10f, 20f, 14f, 14f, 14f, 14f, 20f, 10f, 20f, 10f, 14f, 4f, 14f, 4f, 10f, 10f, 10f) }
}

/**
 * The viewport matches the 24dp default size, so one path unit is one dp at that size.
 */
private fun icon(name: String, shape: PathBuilder.() -> Unit): ImageVector =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(Color.Black), pathBuilder = shape).build()

/**
 * Needs an even count of at least two. poly(5f, 8f, 19f, 8f, 12f, 16f) moves to (5,8), draws lines
 * to (19,8) and (12,16), then closes the shape into a triangle.
 */
private fun PathBuilder.poly(vararg xy: Float) {
    moveTo(xy[0], xy[1])
    for (i in 2 until xy.size step 2) lineTo(xy[i], xy[i + 1])
    close()
}

/**
 * Two half arcs are needed because an arc that ends where it starts draws nothing. circle(12f,
 * 12f, 10f) starts at (2,12), arcs to (22,12) and back.
 */
private fun PathBuilder.circle(cx: Float, cy: Float, r: Float) {
    moveTo(cx - r, cy)
    arcToRelative(r, r, 0f, true, true, 2 * r, 0f)
    arcToRelative(r, r, 0f, true, true, -2 * r, 0f)
    close()
}

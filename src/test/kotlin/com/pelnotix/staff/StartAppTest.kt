/*
 * Starts the app for the user named by the pelnotix.user system property, waits until any text
 * node appears, prints every text on the screen and draws the window into a PNG; native graphics
 * mode makes that drawing render real pixels.
 */
package com.pelnotix.staff

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The README's start command: the app's first screen, its texts printed and a screenshot saved. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest : AppTest() {
    @Test fun startShowsFirstScreen() {
        val scenario = start(System.getProperty("pelnotix.user"))
        val any = hasText("", substring = true)
        // Fails with a timeout after 15 seconds if no node with text has appeared.
        rule.waitUntil(15_000) { rule.onAllNodes(any).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        // Each node's text list is joined with ", ", and nodes without text are dropped.
        val texts = rule.onAllNodes(any).fetchSemanticsNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        println("First screen: " + texts.joinToString(" | "))
        scenario.onActivity { a ->
            val v = a.window.decorView
            val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(b))
            // The path is relative to the working directory, and PNG ignores the quality value.
            File("target/start.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

/*
 * Checks the owner's own screens: the web-based page, chat instructions, appearance, notification
 * checks and password change. Some tests reach into app internals: StudioWeb's process-wide state,
 * a ChatRulesViewModel built directly, and a private ThemeState field through the reflective field
 * helper. pw fills the three password fields in order and then taps Change password.
 */
package com.pelnotix.staff

import android.Manifest.permission.POST_NOTIFICATIONS
import android.provider.Settings
import android.webkit.RenderProcessGoneDetail
import androidx.compose.ui.test.*
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnotix.staff.ui.studio.*
import com.pelnotix.staff.ui.theme.ThemeState
import kotlinx.coroutines.flow.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MeTest : AppTest() {
    private val owner = "owner@pelnotix.test"
    /**
     * With a Class receiver the lookup is on that class, otherwise on the receiver's runtime
     * class; getDeclaredField sees only fields declared there, not inherited ones.
     */
    private fun Any.field(name: String) = (this as? Class<*> ?: javaClass).getDeclaredField(name).apply { isAccessible = true }
    private fun open(label: String) = start(owner).also { click("More"); click(label) }
    private fun type(field: String, text: String) = waitText(field).performTextReplacement(text)
    private fun pw(vararg v: String) {
        // zip stops at the shorter list, so passing fewer values leaves the later fields
        // unchanged.
        listOf("Current password", "New password", "Repeat new password").zip(v).forEach { type(it.first, it.second) }
        click("Change password")
    }
    private fun count(t: String) = rule.onAllNodesWithText(t).fetchSemanticsNodes().size

    @Test fun myPageAndChatRules() {
        start(owner)
        StudioWeb.drop() // the holder is process-wide: no earlier test's entry counts
        click("My page")
        until { StudioWeb.entered } // a ticket came from the stand-in
        rule.waitForIdle()
        assertFalse(StudioWeb.failed.value) // and the WebView took the form post
        // The page's renderer dies: Try again enters through a new view, not the dead one.
        val dead = StudioWeb.view!!
        rule.runOnUiThread {
            // The renderer crash is simulated by calling the client's callback directly with a
            // detail that reports a crash.
            shadowOf(dead).webViewClient.onRenderProcessGone(dead, object : RenderProcessGoneDetail() {
                override fun didCrash() = true
                override fun rendererPriorityAtExit() = 0
            })
        }
        click("Try again")
        until { StudioWeb.entered }
        // A non-null parent shows the replacement view is attached to the screen.
        assertNotNull(StudioWeb.view?.parent) // a live view, shown, took the post
        assertFalse(StudioWeb.failed.value)
        click("More")
        click("Chat instructions")
        type("Instructions", "Be kind.")
        click("Save instructions")
        waitText("Saved. Customers see your text", true)
        assertEquals("Be kind.", server.call("GET", "/studio/chat-rules", server.token(owner)).getString("rules"))
        // Surrounding spaces are not counted as an edit, so the text compares equal to the saved
        // one.
        type("Instructions", "  Be kind. ")
        waitText("No changes")
        type("Instructions", "x".repeat(2000))
        // The counter stays at the 1500 limit even though 2000 characters were typed.
        waitText("1500 / 1500")
        // The server refuses what the loaded limit allows: its field error shows.
        val vm = ChatRulesViewModel(getApplicationContext())
        until { vm.state.value.saved != null }
        (vm.field("_state").get(vm) as MutableStateFlow<ChatRulesState>).update { it.copy(saved = it.saved!!.copy(max = 3000)) }
        vm.edit("y".repeat(2000))
        vm.save()
        until { vm.state.value.saveError == "Use at most 1500 characters." }
    }

    @Test fun appearanceKeptAcrossStarts() {
        val s = open("Appearance")
        click("Dark")
        click("Rose")
        // As on a new start: reload from the saved preferences.
        ThemeState.field("loadedFor").set(null, null)
        ThemeState.darkMode = "system"
        ThemeState.accent = "royal"
        s.recreate()
        waitText("Rose")
        rule.onNode(hasText("Rose") and isSelected()).assertExists()
        rule.onNode(hasText("Dark") and isSelected()).assertExists()
    }

    @Test fun notificationChecks() {
        open("Notifications")
        waitText("Permission to notify")
        // Two checks fail before the permission is granted; after granting it, all three read OK.
        assertEquals(2, count("Needs attention"))
        click("Fix")
        val app = shadowOf(getApplicationContext<App>())
        // Fix opens the system's notification settings for this app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.nextStartedActivity.action)
        app.grantPermissions(POST_NOTIFICATIONS)
        click("Check again")
        until { count("OK") == 3 }
    }

    @Test fun changePassword() {
        open("Security")
        // Both errors show together: the new password is too short and the repeat does not match.
        pw("bad", "abc", "abd")
        waitText("Use at least 6 characters.")
        waitText("The passwords do not match.")
        pw("bad", "newpass1", "newpass1")
        waitText("The current password is wrong.")
        pw("owner123", "newpass1", "newpass1")
        waitText("Your password was changed.")
        // Logging in with the new password confirms the server stored it.
        server.login(owner, "newpass1")
    }
}

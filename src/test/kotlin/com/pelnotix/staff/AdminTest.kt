/*
 * Drives the admin console through the UI under Robolectric against the stub server. Each test
 * signs in as the admin, works the screens by their visible text, and then checks the outcome with
 * direct server calls, sometimes as another user. type and tap scroll to their target first,
 * because forms can be longer than the screen.
 */
package com.pelnotix.staff

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnotix.staff.ui.admin.AdminDefaultsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AdminTest : AppTest() {
    /**
     * Finds the node showing the label, brings it into view, and replaces the field's whole text.
     */
    private fun type(label: String, text: String) = waitText(label).performScrollTo().performTextReplacement(text)
    private fun tap(text: String) = waitText(text).performScrollTo().performClick()

    @Test fun consoleShowsPlatformAndPostsAnnouncements() {
        start("admin@pelnotix.test")
        waitText("4 (1 pending)")
        waitText("1 (1 active)")
        waitText("owner@pelnotix.test")
        tap("Post announcement")
        waitText("Enter a title.")
        type("Title", "Ovens off Monday")
        type("Message", "Maintenance from 6 to 9.")
        tap("Post announcement")
        // The posted one is listed once the form has emptied.
        until { rule.onAllNodes(hasText("Ovens off Monday") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // The owner's /me must carry the posted announcement.
        val me = server.call("GET", "/me", server.token("owner@pelnotix.test"))
        assertEquals("Ovens off Monday", me.getJSONObject("announcement").getString("title"))
    }

    @Test fun defaultsShowFieldErrorsSaveAndDiscard() {
        start("admin@pelnotix.test")
        click("Global defaults")
        waitText("No changes")
        type("Largest photo (MB)", "30")
        click("Save defaults")
        // 30 is outside 1–25, so saving stops with a field error.
        waitText("From 1 to 25.")
        type("Largest photo (MB)", "12")
        click("Save defaults")
        waitText("No changes")
        val admin = server.token("admin@pelnotix.test")
        // The server holds 12, not the rejected 30.
        assertEquals(12, server.call("GET", "/admin/defaults", admin).getInt("max_image_mb"))
        type("Largest photo (MB)", "15")
        waitText("Unsaved changes")
        // Leaving with unsaved edits asks first; Discard leaves the screen without saving.
        rule.onNodeWithContentDescription("Back").performClick()
        click("Discard")
        gone("Unsaved changes")
        gone("What new businesses start with")
        click("Global defaults")
        // Reopening shows the saved 12, not the discarded 15.
        waitText("12")
        waitText("No changes")

        val vm = AdminDefaultsViewModel(ApplicationProvider.getApplicationContext())
        // A fresh view model has no changes only after its saved copy has loaded.
        until { vm.state.value.saved != null }
        assertFalse(vm.hasChanges())
        vm.edit { it.copy(tone = "pop") }
        assertTrue(vm.hasChanges())
        vm.discard()
        assertFalse(vm.hasChanges())
    }

    @Test fun createBusinessThenItsPageAndOwnerSignIn() {
        start("admin@pelnotix.test")
        click("New business")
        type("Owner name", "Noor Aziz")
        type("Owner password", "secret1")
        tap("Create business")
        // An empty business name or email is reported as missing.
        waitText("Required.")
        gone("This email is already in use.") // an empty email is only missing
        type("Business name", "North Deli")
        type("Owner email", "noor@north.test")
        tap("Create business")
        // The link name is made from the business name: "North Deli" becomes "north-deli".
        waitText("Link name: north-deli")
        waitText("Noor Aziz", substring = true)
        // The owner can sign in with the password set at creation, and has the owner role.
        val noor = server.login("noor@north.test", "secret1")
        assertEquals("owner", noor.getJSONObject("user").getString("role"))
        // Staff subscriptions start on, with whole settings, so the new business's staff meet the gate.
        val sub = server.call("GET", "/owner/subscription", noor.getString("token"))
        assertEquals(true to 30, sub.getBoolean("enabled") to sub.getInt("period_days"))
    }
}

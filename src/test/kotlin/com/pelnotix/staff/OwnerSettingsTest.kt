/*
 * Covers the owner's reviews, business settings, staff subscription terms and link name, plus a
 * staff member's own reviews. open signs in with the given email and goes through More to the
 * labelled screen, and type waits for a field and then replaces its text. Validation is tested the
 * same way throughout: enter bad values, save, wait for the error, then save good values and read
 * them back from the screen or the server.
 */
package com.pelnotix.staff

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OwnerSettingsTest : AppTest() {
    private fun type(field: String, text: String) = waitText(field).performTextReplacement(text)

    private fun open(email: String, label: String) {
        start(email)
        click("More")
        click(label)
    }

    /** All reviews and their average; a review filters to its staff member, Show all clears; staff see their own. */
    @Test fun reviews() {
        open("owner@pelnotix.test", "Reviews")
        waitText("Average 4.0 from 4 reviews")
        click("Quick and honest answer about allergens.")
        // Tapping a review filters the list to that review's staff member, whose reviews average
        // 4.5 over 2.
        waitText("Average 4.5 from 2 reviews")
        gone("Slow to confirm my order.")
        click("Sara Malik only · Show all")
        waitText("Slow to confirm my order.")
    }

    @Test fun myReviews() {
        server.paySubscription("sara@pelnotix.test")
        open("sara@pelnotix.test", "My reviews")
        waitText("Quick and honest answer about allergens.")
        waitText("Average 4.5 from 2 reviews")
        // assertCountEquals(0) checks at once, without waiting, that the other member's review is
        // absent.
        rule.onAllNodesWithText("Slow to confirm my order.").assertCountEquals(0)
    }

    /** An empty name and a zero price are refused; saved values come back; Requests opens. */
    @Test fun settingsAndSubscription() {
        // A pending request from another staff account produces the Requests count of 1 that is
        // checked below.
        server.call("POST", "/subscription/request", server.token("omar@pelnotix.test"), JSONObject())
        open("owner@pelnotix.test", "Settings")
        type("Business name", "Lumen Bread")
        click("Save")
        waitText("Saved.")
        type("Business name", "")
        click("Save")
        waitText("Enter the business name.")
        gone("Saved.") // only while the last save succeeded
        // The refused empty name leaves the previously saved name on the server.
        assertEquals("Lumen Bread", server.call("GET", "/owner/settings", server.token("owner@pelnotix.test")).getString("name"))
        click("Staff subscriptions")
        waitText("Requests waiting: 1")
        type("Price", "0")
        type("Grace days", "31")
        click("Save")
        waitText("Enter a price above 0.")
        // Both fields are checked in one save: the price must be above 0 and grace days must be
        // from 0 to 30, so 31 fails.
        waitText("Use 0 to 30 days.")
        type("Price", "20")
        type("Grace days", "3")
        click("Save")
        waitText("USD 20 every 30 days")
        click("Requests waiting: 1")
        waitText("Omar", substring = true)
    }

    /** A bad character is refused; a good link name shows in the business link. */
    @Test fun linkName() {
        open("owner@pelnotix.test", "Link name")
        // The field is found by its current text, so after a replacement the next lookup uses the
        // new value.
        type("lumen-bakery", "lumen_bakery")
        click("Save")
        waitText("Use 3 to 30 lowercase letters, digits and dashes.")
        type("lumen_bakery", "lumen-bread")
        click("Save")
        waitText("Saved.")
        rule.onNodeWithContentDescription("Back").performClick()
        click("Business link")
        waitText("/b/lumen-bread", substring = true)
    }
}

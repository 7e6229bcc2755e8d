/*
 * Walks the entry flows: sign-in errors, joining by code or by link, the approval and subscription
 * gates, and the update notice. approve acts as the owner directly on the server, so a test can
 * move a user past a gate and then tap Check again to see the app pick up the change. type finds a
 * field by its label text and replaces its content.
 */
package com.pelnotix.staff

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SignInJoinGatesTest : AppTest() {
    private fun type(label: String, text: String) {
        waitText(label)
        rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    }

    private fun signIn(email: String, password: String) {
        type("Email", email); type("Password", password); click("Sign in")
    }

    /** The owner approves the pending request of [email] on [tab] ("join" or "subscription"). */
    private fun approve(tab: String, email: String) {
        val owner = server.token("owner@pelnotix.test")
        // Only requests matching both the email and pending status are approved, so earlier
        // approvals are skipped and no match means no call.
        val items = server.call("GET", "/owner/requests?tab=$tab", owner).getJSONArray("items")
        (0 until items.length()).map { items.getJSONObject(it) }
            .filter { it.getJSONObject("staff").getString("email") == email && it.getString("status") == "pending" }
            .forEach { server.call("POST", "/owner/requests/${it.getLong("id")}/approve", owner, JSONObject()) }
    }

    @Test fun signIn() {
        start()
        click("Sign in")
        // Signing in with both fields empty shows both errors at once.
        waitText("Enter your email."); waitText("Enter your password.")
        signIn("owner@pelnotix.test", "nope12")
        waitText("Wrong email or password.")
        signIn("blocked@pelnotix.test", "blocked123")
        // Matched as a substring, since the blocked message carries more than this text.
        waitText("This account was blocked", substring = true)
        signIn("owner@pelnotix.test", "owner123")
        click("More")
        click("Appearance")
        click("Rose")
        rule.waitForIdle() // a theme change keeps the screen
        rule.onNodeWithText("Rose").assertExists()
    }

    @Test fun joinLinkOpensJoinWithItsCode() {
        // start is given a link as if opened from outside, and its code fills the join form.
        start(link = "${server.url}/join/LUMEN-JOIN")
        waitText("LUMEN-JOIN")
        Espresso.pressBack()
        waitText("Sign in")
        // Back from the join form leads to sign in, with the join form gone.
        gone("Invite code")
    }

    @Test fun joinWaitsForApproval() {
        start()
        click("Join a business")
        type("Invite code", "NOPE"); type("Name", "Lina Park"); type("Email", "lina@pelnotix.test"); type("Password", "lina123")
        click("Join")
        waitText("This invite code does not exist.")
        // The lowercase form of the code elsewhere written in capitals is accepted.
        type("Invite code", "lumen-join")
        click("Join")
        waitText("Waiting for approval")
    }

    @Test fun approvedJoinLeadsToSubscriptionGate() {
        start("nadia@pelnotix.test")
        waitText("Waiting for approval")
        approve("join", "nadia@pelnotix.test")
        click("Check again")
        waitText("Not subscribed yet")
    }

    @Test fun updateNoticeOpensDownload() {
        server.paySubscription("sara@pelnotix.test")
        start("sara@pelnotix.test")
        waitText("Version 1.1 is available")
        click("Download")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Only the path is compared, because the host is the test server's.
        assertEquals("/download/app.apk", shadowOf(app).nextStartedActivity.data?.path)
    }

    @Test fun paymentRequestLiftsSubscriptionGate() {
        start("sara@pelnotix.test")
        waitText("Not subscribed yet"); waitText("USD 15 for 30 days")
        click("Send payment request")
        waitText("Payment request"); waitText("Waiting")
        click("Send payment request")
        // A second request while one is still pending is refused with this notice.
        waitText("Your payment request is already waiting for the owner.")
        approve("subscription", "sara@pelnotix.test")
        click("Check again")
        click("More")
        // My reviews appears under More only once the subscription gate is lifted.
        waitText("My reviews")
    }
}

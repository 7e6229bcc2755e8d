/*
 * Tests the owner's staff management: teams, invites and the join link, join and payment requests,
 * and creating staff accounts. type targets editable fields by their position on screen, so the
 * indexes depend on field order. join posts straight to the join endpoint without a token and
 * builds the email from the code, so each code gives a distinct address.
 */
package com.pelnotix.staff

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.*
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class OwnerStaffTest : AppTest() {
    private val owner = "owner@pelnotix.test"
    private fun open(label: String) { start(owner); click("More"); click(label) }
    /**
     * Index i is the i-th node that accepts text, so reordering a screen's fields changes which
     * field a test fills.
     */
    private fun type(i: Int, text: String) = rule.onAllNodes(hasSetTextAction())[i].performTextReplacement(text)
    private fun get(path: String) = server.call("GET", path, server.token(owner))
    private fun join(code: String) = server.call("POST", "/auth/join", body = JSONObject().put("code", code)
        .put("name", "Lea").put("email", "lea$code@x.test").put("password", "secret1"))

    @Test fun teamsListAddEdit() {
        open("Teams")
        waitText("Members: 2")
        click("Add team")
        waitText("Enter a team name.")
        // Tapping an existing team opens it for editing; the server knows it by id 66.
        click("Catering")
        type(0, "Events")
        click("Sara Malik")
        click("Save team")
        until { get("/owner/teams/66").getJSONObject("team").getString("name") == "Events" }
        // After the member toggle, the team holds ids 3 and 4 in that order.
        assertEquals("[3,4]", get("/owner/teams/66").getJSONObject("team").getJSONArray("member_ids").toString())
        rule.onNodeWithContentDescription("Back").performClick()
        click("Events")
        click("Delete team")
        waitText("Add team") // back on Teams, without it
        gone("Events")
    }

    @Test fun inviteAndJoinLink() {
        open("Invite staff")
        type(0, "lea@x.test")
        click("Send invite")
        // Waiting on the server count makes sure the invite exists before its code is read.
        until { get("/owner/invites").getJSONArray("items").length() == 1 }
        val code = get("/owner/invites").getJSONArray("items").getJSONObject(0).getString("code")
        waitText(code)
        join(code)
        rule.onNodeWithContentDescription("Back").performClick()
        click("Join link")
        val old = "${server.url}/join/LUMEN-JOIN"
        waitText(old)
        click("Share link")
        val sent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        // Share starts a VIEW intent that carries the current link.
        assertEquals(Intent.ACTION_VIEW to old, sent.action to sent.dataString)
        click("Reset link")
        gone(old)
        waitText(get("/owner/join-link").getString("url"))
        // After the reset, the old code no longer joins; the call throws, so runCatching reports a
        // failure.
        assertTrue(runCatching { join("LUMEN-JOIN") }.isFailure)
    }

    @Test fun requestsApproveJoinAndPayment() {
        val sara = server.token("sara@pelnotix.test")
        server.call("POST", "/subscription/request", sara, JSONObject())
        open("Requests")
        waitText("nadia@pelnotix.test · pending")
        click("Approve")
        waitText("nadia@pelnotix.test · approved")
        click("Subscription")
        waitText("sara@pelnotix.test · USD 15 · pending")
        click("Approve")
        waitText("sara@pelnotix.test · USD 15 · approved")
        // A gate of none means the approved payment lifted the subscription gate for that staff
        // account.
        assertEquals("none", server.call("GET", "/me", sara).getString("gate"))
        click("Sara Malik")
        waitText("Active until", substring = true)
        waitText("Front counter")
    }

    @Test fun createStaffThenMessage() {
        open("Add staff")
        type(0, "Lea Park")
        type(1, "omar@pelnotix.test")
        type(2, "secret1")
        click("Create account")
        // The duplicate email is refused first; only the email field is changed for the retry.
        waitText("This email is already in use.")
        type(1, "lea@pelnotix.test")
        click("Create account")
        waitText("approved")
        waitText("Not subscribed yet")
        // Signing in on the server confirms the new account's password works.
        server.login("lea@pelnotix.test", "secret1")
        click("Message")
        gone("approved")
    }
}

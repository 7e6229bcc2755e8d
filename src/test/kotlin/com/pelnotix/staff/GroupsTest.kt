/*
 * Tests creating a group and the owner's management of one: editing, privacy, the invite link,
 * join requests and adding members. groups lists the owner's groups from the server, and group and
 * memberIds pick one by index. Assertions therefore depend on list order: index 1 is the managed
 * group and index 2 the newly created one. type replaces a field's text rather than appending to
 * it, and back waits for the UI to be idle before pressing the Back icon.
 */
package com.pelnotix.staff

import androidx.compose.ui.test.*
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GroupsTest : AppTest() {
    private val owner = "owner@pelnotix.test"

    private fun groups() = server.call("GET", "/owner/groups", server.token(owner)).getJSONArray("items")
    private fun group(i: Int) = groups().getJSONObject(i)
    /**
     * Keeps the ids in server order, so a comparison with listOf checks order as well as content.
     */
    private fun memberIds(i: Int) = group(i).getJSONArray("members").let { a -> List(a.length()) { a.getJSONObject(it).getLong("id") } }
    private fun type(label: String, text: String) = waitText(label).performTextReplacement(text)
    private fun back() {
        // Waiting for idle first lets the screen settle before the single Back icon is looked up.
        rule.waitForIdle()
        rule.onNodeWithContentDescription("Back").performClick()
    }

    @Test fun newGroupNeedsANameThenOpensItsThread() {
        start(owner)
        click("More")
        click("New group")
        // Create with no name shows the error and makes no group, which the count of three below
        // relies on.
        click("Create")
        waitText("Enter a group name.")
        type("Group name", "Bread fans")
        click("Sara Malik")
        click("Maya Chen")
        click("Create")
        gone("Group name")
        // Two existing groups plus the new one make three, and the new one comes last.
        assertEquals(3, groups().length())
        assertEquals("Bread fans", group(2).getString("name"))
        assertEquals(listOf(2L, 3L, 7L), memberIds(2))
    }

    @Test fun ownerManagesAGroup() {
        start(owner)
        click("More")
        click("Groups")
        waitText("Tasting club")
        // Index 1 picks the second Info button, which matches group(1) on the server.
        rule.onAllNodesWithText("Info")[1].performClick()
        waitText("Priya Nair")
        waitText("3 members")

        click("Edit")
        type("Name", "")
        click("Save")
        waitText("Enter a group name.")
        type("Name", "Tasting society")
        click("Save")
        gone("Description")
        waitText("Tasting society")

        click("Privacy")
        click("Private group")
        // Once a switch reads off, the server is checked to report the group as not private.
        until { rule.onAllNodes(isOff()).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(false, group(1).getBoolean("private"))
        back()

        click("Invite link")
        val old = "${server.url}/g/TASTE-41"
        waitText(old)
        click("Reset link")
        gone(old)
        // After Reset, the shown link must be built from the invite_code the server now returns.
        waitText("${server.url}/g/${group(1).getString("invite_code")}")
        back()

        click("Join requests (1)")
        waitText("Tom Okafor")
        click("Approve")
        waitText("No join requests")
        back()
        // Approving the single request adds its user, raising the count from 3 to 4.
        waitText("4 members")

        click("Add members")
        click("Omar Farouk")
        click("Add")
        waitText("5 members")
        // New members are appended in the order they came in: the approved requester first, then
        // the added one.
        assertEquals(listOf(2L, 3L, 9L, 10L, 4L), memberIds(1))
    }

    @Test fun ownerGroupsListOpensAGroup() {
        // Staff made it without the owner: she opens and reads it all the same.
        val sara = "sara@pelnotix.test"
        server.paySubscription(sara)
        server.call("POST", "/groups", server.token(sara), JSONObject().put("name", "Staff room").put("member_ids", JSONArray().put(4)))
        start(owner)
        click("More")
        click("Groups")
        waitText("3 members · private")
        click("Staff room")
        waitText("No messages yet. Say hello.")
    }
}

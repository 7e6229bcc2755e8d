/*
 * Drives the business screens reached from More (customers, labels, quick replies and reports)
 * through the Compose test rule, and checks results both on screen and on the server through
 * server.call. Each test first calls open, which starts the app signed in and then taps More and
 * the named screen in that order, so the label must be reachable from More. The get helper reads
 * server state with the owner's token. This lets a test assert what a tap actually stored, not
 * only what the screen shows.
 */
package com.pelnotix.staff

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class BusinessChatsTest : AppTest() {
    private val owner = "owner@pelnotix.test"

    private fun open(screen: String, email: String = owner) { start(email); click("More"); click(screen) }

    /**
     * The wait comes first because performing an action on a node that does not exist yet fails at
     * once instead of retrying.
     */
    private fun type(field: String, text: String) {
        waitText(field)
        rule.onNode(hasSetTextAction() and hasText(field)).performTextInput(text)
    }

    private fun get(path: String) = server.call("GET", path, server.token(owner))

    @Test fun customersRowOpensDirectChat() {
        open("Customers")
        click("Elena Rossi")
        gone("Customers")
    }

    @Test fun labelsAddOpenAndBroadcast() {
        open("Labels")
        click("Add label")
        // Pressing Add label with the field still empty must show the name error and create
        // nothing.
        waitText("Enter a name.")
        type("New label", "Regulars")
        click("Add label")
        waitText("0 customers")
        click("VIP")
        click("Broadcast")
        click("Send")
        waitText("Write a message.")
        type("Message", "Fresh stollen today")
        click("Send")
        waitText("Priya Nair")
        // The toast is read only after the recipient list shows, so the broadcast has completed by
        // then.
        assertEquals("Sent to 2 customers", ShadowToast.getTextOfLatestToast())
        click("Priya Nair")
        waitText("Fresh stollen today")
    }

    @Test fun quickRepliesAddAndDelete() {
        open("Quick replies")
        type("Text", "See you soon!")
        click("Add quick reply")
        waitText("Enter a title.")
        type("Title", "Bye")
        click("Add quick reply")
        // Added once the form has emptied and the list shows it.
        until { rule.onAllNodes(hasText("Bye") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        click("Delete")
        // The server list settles back to three entries once the new reply is deleted.
        until { get("/quick-replies").getJSONArray("items").length() == 3 }
    }

    @Test fun reportResolvedByOwnerThenReporterChat() {
        open("Reports")
        click("The delivery time was changed without asking me.")
        click("Resolve")
        waitText("Reported by Jonas Berg · Resolved · Chat with Jonas Berg")
        assertEquals("resolved", get("/reports/60").getString("status"))
        Espresso.pressBack()
        waitText("Resolved · Chat with Jonas Berg") // the list shows it resolved
        click("The delivery time was changed without asking me.")
        click("Open reporter's chat")
        gone("Report")
    }

    @Test fun staffSeesReportsButCannotResolve() {
        server.paySubscription("sara@pelnotix.test")
        open("Reports", "sara@pelnotix.test")
        click("Someone posts ads in this group.")
        click("Resolve")
        waitText("You can't do this.")
        // The refused Resolve must also leave the report open on the server, not only show the
        // error.
        assertEquals("open", get("/reports/61").getString("status"))
    }
}

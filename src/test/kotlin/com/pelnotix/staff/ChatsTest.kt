/*
 * Exercises the chat screens: the home list, direct and group threads, archive, search, starred
 * messages and the media gallery. Most tests sign in as the owner. The helpers cover common steps:
 * desc waits for a content description before clicking it, type enters text into the one editable
 * node, get queries the server as a chosen user, and openTom opens a direct thread and waits for
 * its latest message. Several tests compare the screen with server responses, such as message
 * order and the unread or archived counters.
 */
package com.pelnotix.staff

import android.os.Looper.getMainLooper
import androidx.compose.ui.test.*
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ChatsTest : AppTest() {
    private val owner = "owner@pelnotix.test"
    private val booked = "Booked. Pick up from 9am."

    /**
     * The wait is needed because onNodeWithContentDescription expects exactly one matching node at
     * the moment it runs.
     */
    private fun desc(d: String) {
        until { rule.onAllNodes(hasContentDescription(d)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(d).performClick()
    }

    /**
     * Assumes exactly one node on the current screen accepts text; with none or several, onNode
     * throws.
     */
    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextInput(text)

    private fun get(path: String, who: String = owner) = server.call("GET", path, server.token(who))

    private fun openTom() {
        start(owner)
        click("Tom Okafor")
        waitText(booked)
    }

    @Test fun homeShowsAnnouncementPinnedChatsAndPages() {
        get("/dm/11") // a sixth unpinned chat: the stand-in pages by 5
        start(owner)
        waitText("Welcome to Pelnotix")
        waitText("Pinned")
        waitText("Elena Rossi")
        click("Load more")
        waitText("Weekend orders")
        gone("Load more")
    }

    @Test fun directChatSendsButNotBlankText() {
        openTom()
        // Send starts disabled and stays disabled for whitespace-only input, so blank text never
        // reaches the server.
        rule.onNodeWithContentDescription("Send").assertIsNotEnabled()
        type("   ")
        rule.onNodeWithContentDescription("Send").assertIsNotEnabled()
        type("See you at nine")
        desc("Send")
        waitText("See you at nine")
        // Items come newest first: index 0 is the message just sent and index 1 is the one that
        // was latest before it.
        val items = get("/conversations/33/messages").getJSONArray("items")
        assertEquals("See you at nine", items.getJSONObject(0).getString("text"))
        assertEquals(booked, items.getJSONObject(1).getString("text"))
    }

    @Test fun archiveThenRestore() {
        start(owner)
        waitText("Maya Chen")
        rule.onAllNodesWithText("Archive")[0].performClick() // the pinned chat comes first
        click("Archived")
        waitText("Maya Chen")
        click("Restore")
        waitText("No chats here.")
        assertEquals(0, get("/chats").getJSONObject("counters").getInt("archived"))
        click("Chats")
        waitText("Maya Chen")
    }

    @Test fun searchNeedsTwoCharactersThenOpensTheChat() {
        start(owner)
        desc("Search")
        type("s")
        // One character shows the hint instead of results; type appends, so the query then becomes
        // the full word.
        waitText("Type at least 2 characters.")
        type("ourdough")
        click("Hi! Do you have sourdough today?")
        waitText("Yes, fresh out of the oven at 8.")
    }

    @Test fun starListPagesAndUnstar() {
        openTom()
        // The touch is split into down and up so the main looper can be advanced between them;
        // waitText returns the node the gesture targets.
        waitText(booked).performTouchInput { down(center) }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)) // held as long as a long press
        rule.onNodeWithText(booked).performTouchInput { up() }
        waitText("Message starred")
        desc("Starred")
        waitText(booked)
        rule.onAllNodesWithText("Unstar")[0].performClick() // before the next page: it skips none
        gone(booked)
        click("Load more")
        waitText("cake-sketch.jpg")
        // After one unstar, five starred items remain for this thread, all fetched in a single
        // page of up to 50.
        assertEquals(5, get("/starred?kind=direct&id=33&limit=50").getJSONArray("items").length())
    }

    @Test fun galleryListsMediaAndOpensTheChat() {
        openTom()
        click("Media")
        waitText("cake-sketch.jpg") // on the thread's second page, so only the gallery shows it
        waitText("price-list.pdf")
        click("sample-cake.jpg")
        waitText(booked)
    }

    @Test fun groupThreadMarksReadAndSends() {
        val sara = "sara@pelnotix.test"
        server.paySubscription(sara)
        // One unread group message exists before the thread is opened, and the counter drops to
        // zero after viewing and replying.
        assertEquals(1, get("/chats", sara).getJSONObject("counters").getInt("unread"))
        start(sara)
        click("Weekend orders")
        waitText("Two baguettes for Saturday, please.")
        type("Noted, two baguettes")
        desc("Send")
        waitText("Noted, two baguettes")
        assertEquals(0, get("/chats", sara).getJSONObject("counters").getInt("unread"))
    }
}

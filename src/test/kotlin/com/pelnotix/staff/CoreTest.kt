/*
 * Covers app-wide behaviour: which first screen start shows for no user, an owner and an admin,
 * signing out, and how the Api handles a 401. The first two tests go through the UI and the app's
 * store. The last builds a one-route local HttpServer that clears the store before answering 401,
 * so the refusal arrives for a session that has already ended on the device.
 */
package com.pelnotix.staff

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnotix.staff.data.Api
import com.pelnotix.staff.data.ApiException
import com.pelnotix.staff.data.User
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CoreTest : AppTest() {
    /**
     * A getter, so each use fetches the current application object.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    @Test fun startOpensSignInOrTheRoleHome() {
        // use closes whatever start returns before the next start runs.
        start().use { waitText("Join a business") }
        start("owner@pelnotix.test").use {
            click("More")
            waitText("Staff subscriptions")
        }
        start("admin@pelnotix.test").use { waitText("Global defaults") }
    }

    @Test fun signOutAndRefusedSession() {
        start("owner@pelnotix.test").use {
            click("More")
            click("Sign out")
            waitText("Join a business")
            assertNull(app.store.token)
            // Signing out by hand must not show the session-ended notice.
            gone("Your session ended. Sign in again.")
        }
        // A session the server no longer accepts: the first refused call signs the app out.
        val r = server.login("owner@pelnotix.test")
        // Logging the token out on the server, then storing it locally, leaves the app holding a
        // token the server refuses.
        server.call("POST", "/auth/logout", r.getString("token"), JSONObject())
        app.store.signIn(r.getString("token"), User.from(r.getJSONObject("user")))
        start()
        waitText("Your session ended. Sign in again.")
        assertNull(app.store.userFlow.value)
    }

    @Test fun refusalOfAnEndedSessionIsNoExpiry() = runBlocking {
        // The user signs out on this device while a call with the old session is on its way.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Clearing the store inside the handler makes the 401 arrive after the local sign-out; a
        // length of -1 sends no body.
        http.createContext("/") { app.store.clear(); it.sendResponseHeaders(401, -1); it.close() }
        http.start()
        app.store.signIn("old", User.from(JSONObject().put("id", 7)))
        val api = Api("http://127.0.0.1:${http.address.port}", app.store)
        // Unconfined starts the collector on loggedOut before the request is made; the timeout
        // yields null if nothing is emitted within one second.
        val expired = async(Dispatchers.Unconfined) { withTimeoutOrNull(1000) { api.loggedOut.first() } }
        assertEquals(401, runCatching { api.get("/me") }.exceptionOrNull().let { (it as ApiException).status })
        // Null means loggedOut never fired, so a refusal for a session already cleared is not
        // treated as an expiry.
        assertNull(expired.await())
        http.stop(0)
    }
}

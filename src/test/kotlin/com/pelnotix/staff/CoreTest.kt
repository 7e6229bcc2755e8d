package com.pelnotix.staff

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CoreTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    @Test fun startOpensSignInOrTheRoleHome() {
        start().use { waitText("Join a business") }
        start("owner@pelnotix.test").use {
            click("More")
            waitText("Staff subscriptions")
        }
    }

    @Test fun signOutAndRefusedSession() {
        start("owner@pelnotix.test")
        click("More")
        click("Sign out")
        waitText("Join a business")
        assertNull(app.store.token)
        gone("Your session ended. Sign in again.")

        start("owner@pelnotix.test")
        server.call("POST", "/auth/logout", app.store.token, JSONObject())
        click("More")
        click("Groups")
        waitText("Your session ended. Sign in again.")
        assertNull(app.store.userFlow.value)
    }
}

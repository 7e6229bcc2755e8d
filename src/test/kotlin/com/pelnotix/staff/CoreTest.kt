package com.pelnotix.staff

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CoreTest : AppTest() {
    @Test fun signedInOwnerOpensMainScreen() {
        start("owner@pelnotix.test")
        click("More")
        waitText("Staff subscriptions")
    }
}

package com.renrerio

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import app.core.PayServerStandIn
import app.review.ReviewServerStandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the pay-server and review-API stand-ins of stubs/ on this machine, points the
 * app at them, launches MainActivity in Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    init {
        System.setProperty("renrerio.pay.url", PayServerStandIn.start())
        System.setProperty("renrerio.api.url", ReviewServerStandIn.start())
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        rule.waitForIdle()
        println("pay server: ${System.getProperty("renrerio.pay.url")}, review API: ${System.getProperty("renrerio.api.url")}")
        println(rule.onRoot(useUnmergedTree = true).printToString(Int.MAX_VALUE))
    }
}

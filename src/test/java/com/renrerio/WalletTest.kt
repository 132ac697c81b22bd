package com.renrerio

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core.PayServerStandIn
import app.core.SymeVan
import app.symevan.WalletScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** Shows [content] in the app's own activity (the test manifest has no bare ComponentActivity). */
    private fun show(content: @Composable () -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).onActivity { it.setContent(content = content) }
    }
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test fun topUpOpensCheckoutButUnpaidCreditsNothing() {
        System.setProperty("renrerio.pay.url", PayServerStandIn.start())
        show { WalletScreen(onBack = {}) }
        rule.onNodeWithText("0 jednostek").assertExists()
        rule.onNodeWithText("50 jednostek").performClick()
        rule.waitUntil(10000) { SymeVan.getStripeSession(ctx) != null }
        assertTrue(SymeVan.getStripeSession(ctx)!!.first.startsWith("cs_"))
        assertEquals(0, SymeVan.pollStripeSession(ctx))
        assertEquals(0, SymeVan.getPoolUnits(ctx))
        rule.onNodeWithText("0 jednostek").assertExists()
    }

    @Test fun chargeUnlockRefusedWithoutBalanceOrOverCap() {
        assertFalse(SymeVan.chargeUnlock(ctx, 10, 5, "com.example.game"))
        ctx.getSharedPreferences("paid_unlock", Context.MODE_PRIVATE).edit().putInt("day_cap", 50).commit()
        assertFalse(SymeVan.chargeUnlock(ctx, 10, 60, "com.example.game"))
        assertEquals(0, SymeVan.getPoolUnits(ctx))
        assertTrue(SymeVan.readLog(ctx).isEmpty())
    }
}

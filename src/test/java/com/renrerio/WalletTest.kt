package com.renrerio

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core.PayServerStandIn
import app.core.SymeVan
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

    /** Opens [route] in MainActivity through its debug-build preview extras (ui_preview, ui_route). */
    private fun openRoute(route: String) {
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        ctx.applicationInfo.flags = ctx.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        ActivityScenario.launch<MainActivity>(Intent(ctx, MainActivity::class.java).putExtra("ui_preview", true).putExtra("ui_route", route))
    }
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test fun topUpOpensCheckoutButUnpaidCreditsNothing() {
        System.setProperty("renrerio.pay.url", PayServerStandIn.start())
        openRoute("wallet")
        rule.waitUntil(5000) { rule.onAllNodesWithText("0 jednostek").fetchSemanticsNodes().isNotEmpty() }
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

/*
 * Robolectric tests of the wallet and of paid and premium unlocks. They cover a checkout top-up
 * against the local pay server, the daily cap, SymeVan.chargeUnlock refusals, AppMonitorService's
 * feed cover with its paid hold, and the three-app free limit on the block list. Screens open in
 * Polish through openRoute, and each test checks both the Compose tree and the SymeVan or
 * FocusPrefs state read back afterwards. SymeVan.poolUnits,
 * AppMonitorService.temporarilyUnlockedFeed and BillingManager.premiumState are statics that
 * outlive a test, so tests reset them around their use.
 */
package com.renrerio

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.core.PayServerStandIn
import app.core.SymeVan
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.Looper
import android.view.MotionEvent
import android.view.WindowManager
import app.core.BillingManager
import app.settings.FocusPrefs
import com.renrerio.service.AppMonitorService
import com.renrerio.service.FeedCoverView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Uses an empty compose rule because the tests open screens through openRoute, which launches
 * MainActivity with ActivityScenario.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test fun topUpOpensCheckoutButUnpaidCreditsNothing() {
        // The property is set before the wallet opens so the checkout goes to this local server.
        // Its status endpoint always answers paid false and open true with 0 units.
        System.setProperty("renrerio.pay.url", PayServerStandIn.start())
        openRoute("wallet")
        rule.waitUntil(5000) { rule.onAllNodesWithText("0 jednostek").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("50 jednostek").performClick()
        // Waits up to 10 s for the session the tap stores in the background.
        rule.waitUntil(10000) { SymeVan.getStripeSession(ctx) != null }
        // The pair's first value is the session id; the local server issues ids "cs_local_N".
        assertTrue(SymeVan.getStripeSession(ctx)!!.first.startsWith("cs_"))
        // Polling the unpaid session credits 0, so the pool and the shown balance stay at 0.
        assertEquals(0, SymeVan.pollStripeSession(ctx))
        assertEquals(0, SymeVan.getPoolUnits(ctx))
        rule.onNodeWithText("0 jednostek").assertExists()
    }

    /**
     * Picking a cap of 100 applies at once. Switching to "Bez limitu" loosens it, so 100 stays in
     * force and the looser choice shows as pending "po 24 h". getDayCap still returns 100.
     */
    @Test fun walletSetsDailyCapTighterAtOnceLooserADayLater() {
        openRoute("wallet")
        rule.waitUntil(5000) { rule.onAllNodesWithText("Dzienny limit: bez limitu").fetchSemanticsNodes().isNotEmpty() }
        // onFirst takes the first node carrying that amount text.
        rule.onAllNodesWithText(SymeVan.formatUnitsZl(100)).onFirst().performClick()
        rule.onNodeWithText("Dzienny limit: ${SymeVan.formatUnitsZl(100)}").assertExists()
        rule.onNodeWithText("Bez limitu").performClick()
        rule.onNodeWithText("Dzienny limit: ${SymeVan.formatUnitsZl(100)} (po 24 h: bez limitu)").assertExists()
        assertEquals(100, SymeVan.getDayCap(ctx))
    }

    @Test fun chargeUnlockRefusedWithoutBalanceOrOverCap() {
        // The first call fails because the pool is empty.
        assertFalse(SymeVan.chargeUnlock(ctx, 10, 5, "com.example.game"))
        // Writes a cap of 50 straight into "paid_unlock", so the next call, asking 60, is over it.
        ctx.getSharedPreferences("paid_unlock", Context.MODE_PRIVATE).edit().putInt("day_cap", 50).commit()
        assertFalse(SymeVan.chargeUnlock(ctx, 10, 60, "com.example.game"))
        // Neither refused call changes the pool or writes a log entry.
        assertEquals(0, SymeVan.getPoolUnits(ctx))
        assertTrue(SymeVan.readLog(ctx).isEmpty())
    }

    /** The overlay windows on screen. */
    private fun overlays(): List<android.view.View> =
        Shadow.extract<ShadowWindowManagerImpl>(ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views

    /** Holds the cover's pill past the hold time, then lets go. */
    private fun holdPill(cover: FeedCoverView) {
        // The pill's down event starts the hold. Advancing the main looper's clock HOLD_MS + 200
        // ms lets the hold's timer fire before the up event.
        cover.pill.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FeedCoverView.HOLD_MS + 200))
        cover.pill.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Runs the work the release posts, such as removing the cover.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun monitorCoversBlockedFeedAndPaidHoldOpensItForTheMinutes() {
        val insta = "com.instagram.android"
        // The user blocks Instagram's feed on FeedBlockScreen (its first switch).
        val feedScreen = openRoute("feed_block")
        rule.waitUntil(15000) { rule.onAllNodes(isToggleable()).fetchSemanticsNodes().isNotEmpty() }
        // The first switch is Instagram's, as the next assert confirms.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        rule.waitForIdle()
        assertEquals(setOf(insta), FocusPrefs.getFeedBlockApps(ctx))
        // Overlay permission lets the service add the cover window.
        ShadowSettings.setCanDrawOverlays(true)
        // Clears unlocks left in this static map by earlier tests, which could keep the feed open.
        AppMonitorService.temporarilyUnlockedFeed.clear()
        // A resume event 1 s ago makes Instagram the app the monitor sees in front.
        shadowOf(ctx.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
            .addEvent(insta, System.currentTimeMillis() - 1_000, UsageEvents.Event.ACTIVITY_RESUMED)
        // Creates the service and calls onStartCommand with ACTION_START.
        val monitor = Robolectric.buildService(AppMonitorService::class.java, Intent(AppMonitorService.ACTION_START)).create().startCommand(0, 1)
        // Runs the monitor's first check, which shows the cover.
        shadowOf(Looper.getMainLooper()).idle()
        // FeedCoverView.shown holds the cover while it is on screen and becomes null once it is
        // removed.
        val cover = FeedCoverView.shown!!
        assertTrue(cover in overlays())
        // An empty wallet: the hold is refused and the cover stays.
        holdPill(cover)
        assertEquals("Za mało środków w portfelu.", cover.message.text.toString())
        assertTrue(cover in overlays())
        // With enough balance the hold pays 5 min at the rate and the feed opens for them.
        SymeVan.creditTokens(ctx, "test-topup", 100, 0L, "PLN", null, "test")
        holdPill(cover)
        assertNull(FeedCoverView.shown)
        assertFalse(cover in overlays())
        // The hold charges UNLOCK_MINUTES × rate. For example, at 5 minutes and a rate of 2 the
        // pool goes 100 → 90.
        assertEquals(100 - FeedCoverView.UNLOCK_MINUTES * SymeVan.getRate(ctx), SymeVan.getPoolUnits(ctx))
        val until = AppMonitorService.temporarilyUnlockedFeed[insta]!!
        // The unlock ends 4 to 5 minutes from now, which allows for time passed since the hold.
        assertTrue(until - System.currentTimeMillis() in 4 * 60_000L..5 * 60_000L)
        // The monitor's next checks keep it uncovered while the minutes last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(FeedCoverView.shown)
        // The paid minutes show in the wallet's history.
        feedScreen.close()
        openRoute("wallet")
        // Scrolls the wallet history to the entry with the paid minutes, in the form "N min ·".
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("${FeedCoverView.UNLOCK_MINUTES} min ·", substring = true))
        // The entry shows the package after two leading spaces.
        rule.onNodeWithText("  $insta", substring = true).assertExists()
        // The wallet's cached pool outlives the test (a static); unload it as at a fresh start.
        SymeVan.poolUnits.intValue = -1
        // Stops the monitor so its repeating checks end with the test.
        monitor.destroy()
    }

    @Test fun blockingAFourthAppOpensThePremiumDialogUnlessPaid() {
        // Four apps are available and three are already blocked, the free limit named in the
        // dialog text.
        listOf("one", "two", "three", "four").forEach { installLauncherApp("com.example.$it", "App-$it") }
        FocusPrefs.saveBlockedPackages(ctx, linkedSetOf("com.example.one", "com.example.two", "com.example.three"))
        openRoute("block_list")
        rule.waitUntil(15000) { rule.onAllNodesWithText("App-four").fetchSemanticsNodes().isNotEmpty() }
        // Robolectric has no Play service: billing never connects, so the user is not premium.
        assertFalse(BillingManager.premiumState.value)
        // Tapping the fourth app opens the Premium dialog instead of blocking it, so the set stays
        // at 3.
        rule.onNodeWithText("App-four").performClick()
        rule.onNodeWithText("Darmowa wersja blokuje do 3 aplikacji. Premium nie ma limitu.").assertExists()
        assertEquals(3, FocusPrefs.getBlockedPackages(ctx).size)
        // The offer's "Premium" opens Play's purchase; with no Play Store it says so and stays unpaid.
        rule.onNodeWithText("Premium").performClick()
        rule.onNodeWithText("Sklep Google Play jest teraz niedostępny.").assertExists()
        assertFalse(BillingManager.premiumState.value)
        // Dismisses the dialog so the app row can be tapped again.
        rule.onNodeWithText("Rozumiem").performClick()
        // Only a test may set paid: with Premium the fourth app is blocked.
        BillingManager.premiumState.value = true
        // finally puts premiumState back to false even when an assert fails, so later tests run
        // unpaid.
        try {
            rule.onNodeWithText("App-four").performClick()
            rule.waitForIdle()
            assertTrue("com.example.four" in FocusPrefs.getBlockedPackages(ctx))
        } finally { BillingManager.premiumState.value = false }
    }
}

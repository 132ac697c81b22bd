package com.renrerio

import android.accessibilityservice.AccessibilityService
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorSpace
import android.hardware.HardwareBuffer
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.service.AppMonitorService
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.review.ReviewServerStandIn
import app.settings.FocusPrefs
import app.settings.UsageJournal
import app.settings.VisionModelStore
import com.google.firebase.auth.FirebaseAuth
import com.renrerio.service.BlockerAccessibilityService
import com.renrerio.service.ContentGuard
import com.renrerio.service.ContentWarningView
import com.renrerio.service.VisionJudgeService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLegacyBitmap
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Robolectric has no screen to capture: a screenshot's buffer wraps the bitmap the test puts on screen. */
@Implements(Bitmap::class)
class ScreenBitmap : ShadowLegacyBitmap() {
    companion object {
        @JvmStatic var screen: Bitmap? = null
        @JvmStatic @Implementation
        fun wrapHardwareBuffer(buffer: HardwareBuffer, colorSpace: ColorSpace?): Bitmap? = screen?.copy(Bitmap.Config.ARGB_8888, false)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScreenBitmap::class])
class FilterTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
    private val tiktok = "com.zhiliaoapp.musically"

    // ContentGuard keeps learned frames in memory for the whole run; each test starts with none.
    @Before fun forgetLearnedFrames() {
        for (name in listOf("learnedVecs", "learnedPos")) {
            (ContentGuard::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        }
        prefs.edit().putInt("content_filter_strength", 2).putInt("content_warn_seconds", 10).commit()
    }

    /** A screen of one colour: skin tones score as the content the filter stops, (115,191,191) only as a person. */
    private fun screen(r: Int, g: Int, b: Int) {
        ScreenBitmap.screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(r, g, b)) }
    }

    /** The accessibility service, connected, with [text] as the text of the window on screen. */
    private fun service(text: String): BlockerAccessibilityService {
        val svc = Robolectric.setupService(BlockerAccessibilityService::class.java)
        AccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(svc)
        shadowOf(svc).setRootInActiveWindow(AccessibilityNodeInfo().apply { this.text = text })
        return svc
    }

    private fun openApp(svc: BlockerAccessibilityService) =
        svc.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = tiktok })

    /** The pill redraws every frame on its own thread; Robolectric would move the clock a frame each time, running out the code's timeouts. */
    private fun pillFramesKeepTheClock() = ShadowChoreographer.setFrameDelay(Duration.ZERO)

    /** Runs the main looper until [done]; with [realTime] its clock keeps pace with the wall clock, for the code's delays. */
    private fun until(realTime: Boolean = false, state: () -> String = { "" }, done: () -> Boolean) {
        val start = System.currentTimeMillis()
        var last = start
        while (!done()) {
            val now = System.currentTimeMillis()
            assertTrue("timed out: ${state()}", now < start + 20_000)
            if (realTime) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last)) else shadowOf(Looper.getMainLooper()).idle()
            last = now
            Thread.sleep(10)
        }
    }

    private fun overlays(svc: BlockerAccessibilityService): List<View> {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return Shadow.extract<ShadowWindowManagerImpl>(svc.windowManager).views.flatMap { all(it) }
    }
    /** Counting pills; one that turned green ("scrolled") is no longer a button. */
    private fun pills(svc: BlockerAccessibilityService) = overlays(svc).filterIsInstance<ContentWarningView.Pill>().filter { it.isClickable }
    private fun shows(svc: BlockerAccessibilityService, text: String) = overlays(svc).any { (it as? TextView)?.text?.contains(text) == true }
    private fun texts(svc: BlockerAccessibilityService) = overlays(svc).mapNotNull { (it as? TextView)?.text }.joinToString(" | ")
    private fun tap(svc: BlockerAccessibilityService, text: String) {
        overlays(svc).first { it.isEnabled && (it as? TextView)?.text?.toString() == text }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A hit on screen: the pill, then its "check" chip opens the appeal card. */
    private fun pillThenCard(svc: BlockerAccessibilityService) {
        openApp(svc)
        until { pills(svc).isNotEmpty() }
        pills(svc).single().performClick()
        until { shows(svc, "Sprawdź ten film") }
    }

    @Test fun guardScoresBitmapAndClassifiesByStrengthAndTargets() {
        val screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 150, 120)) }
        val r = ContentGuard.score(ctx, screen)
        assertNotNull(r)
        for (v in listOf(r!!.girl, r.nsfw, r.revealing, r.second)) assert(v in 0f..1f)
        assertEquals(ContentGuard.NONE, ContentGuard.classify(r, 0, targets = 0))
        val girl = ContentGuard.Result(0.95f, 0f)
        assertEquals(ContentGuard.GIRL, ContentGuard.classify(girl, 2, targets = ContentGuard.TARGET_GIRLS))
        assertEquals(ContentGuard.NONE, ContentGuard.classify(girl, 2, targets = ContentGuard.TARGET_PORN))
        assertEquals(ContentGuard.EXPLICIT, ContentGuard.classify(ContentGuard.Result(0.6f, 0f, 0f, 0.99f), 1))
    }

    /** With a partner, a milder strength on the filter screen goes to the partner; the monitor applies the yes. */
    @Test fun looseningWithPartnerIsSentAndAppliedOnApproval() {
        val code = account("mom").let { runBlocking { FirebaseManager.generatePairingCode() } }
        account("kid"); runBlocking { FirebaseManager.acceptPairingCode(code) }
        openRoute("content_filter").use {
            rule.waitUntil(20_000) { prefs.getInt("known_partner_count", 0) == 1 }
            rule.onNode(hasScrollAction()).performScrollToNode(hasText("\u0141agodny"))
            rule.onNodeWithText("\u0141agodny").performClick()
            rule.onNodeWithText("Si\u0142a filtra: \u0141agodny").assertExists()
            rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Za du\u017co pomy\u0142ek")
            rule.onNodeWithText("Wy\u015blij").performClick()
            rule.waitUntil(5_000) { prefs.getString("pending_filter_request_id", null) != null }
            assertEquals(2, prefs.getInt("content_filter_strength", -1))
            val monitor = Robolectric.buildService(AppMonitorService::class.java, shadowOf(ctx as Application).nextStartedService).create().startCommand(0, 1)
            val request = inboxOf("mom").single()
            assertEquals("Za du\u017co pomy\u0142ek", request.reason)
            runBlocking { FirebaseManager.approveRequest(request.id, 0) }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, prefs.getInt("content_filter_strength", -1))
            assertNull(prefs.getString("pending_filter_request_id", null))
            // Narrowing what it looks for is confirmed first, then sent the same way.
            switchTo("kid")
            rule.onNode(hasScrollAction()).performScrollToNode(hasText("Porno"))
            rule.onNodeWithText("Porno").performClick()
            rule.onNodeWithText("OK").performClick()
            rule.onNodeWithText("Wy\u015blij pro\u015bb\u0119").assertExists()
            monitor.destroy()
        }
    }

    /** With the filter off, loosening needs no partner: a longer countdown and the whole-phone switch are saved at once. */
    @Test fun looseningWhileTheFilterIsOffIsSavedDirectly() {
        val code = account("mom").let { runBlocking { FirebaseManager.generatePairingCode() } }
        account("kid"); runBlocking { FirebaseManager.acceptPairingCode(code) }
        prefs.edit().putBoolean("content_filter_enabled", false).putInt("content_warn_seconds", 5)
            .putBoolean("content_filter_all_apps", true).commit()
        openRoute("content_filter").use {
            rule.waitUntil(20_000) { prefs.getInt("known_partner_count", 0) == 1 }
            rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Ca\u0142y telefon"))
            // The switch on the text's row.
            val row = rule.onNodeWithText("Ca\u0142y telefon").fetchSemanticsNode().boundsInRoot
            val switches = rule.onAllNodes(isToggleable())
            switches[switches.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.center.y in row.top..row.bottom }].performClick()
            assertFalse(FocusPrefs.isContentFilterAllApps(ctx))
            rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("8"))
            rule.onNodeWithText("8").performClick()
            assertEquals(8, prefs.getInt("content_warn_seconds", -1))
            rule.onNode(isDialog()).assertDoesNotExist()
        }
    }

    private fun inboxOf(name: String) = run { switchTo(name); runBlocking { FirebaseManager.getPendingRequestsForMe() } }

    @Test fun hitOnScreenShowsPillThenBlocksAndScanFailureShowsOnFilterScreen() {
        prefs.edit().putInt("content_warn_seconds", 3).commit()
        screen(242, 140, 115)
        val svc = service("")
        openApp(svc)
        until { pills(svc).isNotEmpty() }
        assertEquals(0, FocusPrefs.getContentBlockCount(ctx))
        // The pill runs 3 s; still on screen at its end, the video is blocked.
        Thread.sleep(3_100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        until { pills(svc).isEmpty() }
        assertTrue(AccessibilityService.GLOBAL_ACTION_BACK in shadowOf(svc).globalActionsPerformed)
        assertEquals(1, FocusPrefs.getContentBlockCount(ctx))

        // A screenshot the system refuses: its code is kept and the filter screen shows it.
        val failing = service("")
        shadowOf(failing).setTakeScreenshotErrorCode(AccessibilityService.ERROR_TAKE_SCREENSHOT_INTERNAL_ERROR)
        openApp(failing)
        until { BlockerAccessibilityService.contentScanFailure != null }
        assertEquals(AccessibilityService.ERROR_TAKE_SCREENSHOT_INTERNAL_ERROR, BlockerAccessibilityService.contentScanFailure)
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        FirebaseAuth.getInstance().signInAnonymously()
        ctx.applicationInfo.flags = ctx.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
        ActivityScenario.launch<MainActivity>(Intent(ctx, MainActivity::class.java).putExtra("ui_preview", true).putExtra("ui_route", "content_filter")).use {
            rule.waitUntil(5_000) { rule.onAllNodesWithText("Filtr nie widzi ekranu").fetchSemanticsNodes().isNotEmpty() }
            assertEquals(1, rule.onAllNodesWithText("(kod 1)", substring = true).fetchSemanticsNodes().size)
            // The filter's own sections: without a partner a picked strength is saved at once.
            rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Ścisły"))
            rule.onNodeWithText("Ścisły").performClick()
            assertEquals(2, prefs.getInt("content_filter_strength", -1))
        }
        BlockerAccessibilityService.setContentScanFailure(null)
    }

    @Test fun scrollingOnWhileThePillCountsIsJournalled() {
        screen(242, 140, 115)
        val svc = service("")
        openApp(svc)
        until { pills(svc).isNotEmpty() }
        // A clean frame at the next scan (2 s apart), before the 10 s pill runs out: the user scrolled on.
        screen(30, 60, 200)
        Thread.sleep(2_100)
        openApp(svc)
        until { pills(svc).isEmpty() }
        assertEquals(1, UsageJournal.todayUsage(ctx).appUsageFor(tiktok).minValue)
        assertEquals(0, FocusPrefs.getContentBlockCount(ctx))
    }

    /** Deep review from the appeal card: the review API's verdict is shown and applied; with no API, an error. */
    @Test fun deepReviewAppliesTheApiVerdictOrShowsItsError() {
        pillFramesKeepTheClock()
        System.setProperty("renrerio.api.url", ReviewServerStandIn.start())
        val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        fun review(text: String): BlockerAccessibilityService {
            val svc = service(text)
            pillThenCard(svc)
            tap(svc, "🤖  Dokładna analiza")
            tap(svc, "🤖  Sprawdź ten film dokładnie")
            assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))
            // Other players are asked to pause through audio focus.
            assertTrue(shadowOf(audio).lastAudioFocusRequest != null)
            until(realTime = true, { texts(svc) }) { shows(svc, "Blokuję ten film") || shows(svc, "tu nie ma problemu") || shows(svc, "Nie udało się") }
            return svc
        }
        screen(242, 140, 115)
        val blocked = review("taniec #fyp")
        assertTrue(texts(blocked), shows(blocked, "„taniec”"))
        tap(blocked, "OK")
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertTrue(AccessibilityService.GLOBAL_ACTION_BACK in shadowOf(blocked).globalActionsPerformed)
        assertEquals(1, FocusPrefs.getContentBlockCount(ctx))

        screen(115, 191, 191)
        val allowed = review("Wywiad z fizykiem o silnikach")
        assertTrue(shows(allowed, "tu nie ma problemu"))
        tap(allowed, "OK, zostaw")
        assertFalse(shows(allowed, "tu nie ma problemu"))
        until { pills(allowed).isEmpty() }
        assertEquals(1, FocusPrefs.getContentBlockCount(ctx))

        // The allowed frames were learned as harmless: the next hit comes from the first screen again.
        ReviewServerStandIn.stop()
        screen(242, 140, 115)
        val offline = review("Wywiad z fizykiem")
        assertTrue(shows(offline, "Brak połączenia z AI"))
        System.clearProperty("renrerio.api.url")
    }

    /** The appeal: a reason the screen confirms lets the video stay; with no reason the vision model decides. */
    @Test fun appealVerdictFollowsFramesTextReasonAndVisionModel() {
        pillFramesKeepTheClock()
        screen(115, 191, 191)
        val svc = service("lekcja: silnik elektryczny")
        pillThenCard(svc)
        overlays(svc).filterIsInstance<EditText>().single().setText("chcę zobaczyć lekcję o silniku elektrycznym")
        tap(svc, "Sprawdź")
        until(realTime = true) { shows(svc, "Film zostaje") || shows(svc, "blokuje") || shows(svc, "rozstrzygnąć") }
        assertTrue(texts(svc), shows(svc, "Film zostaje"))
        tap(svc, "Zamknij")

        // No reason and nothing of value on screen: the on-device vision model, in its own service, decides.
        VisionModelStore.modelFile(ctx).apply { parentFile!!.mkdirs() }.writeText("stand-in model")
        val vision = Robolectric.setupService(VisionJudgeService::class.java)
        shadowOf(ctx as Application).setComponentNameAndServiceForBindService(
            ComponentName(ctx, VisionJudgeService::class.java), vision.onBind(Intent()))
        val dancing = service("taniec #fyp #trend")
        pillThenCard(dancing)
        tap(dancing, "Sprawdź")
        until(realTime = true) { shows(dancing, "Film zostaje") || shows(dancing, "blokuje") || shows(dancing, "rozstrzygnąć") }
        assertTrue(shows(dancing, "Filtr blokuje ten film"))
        assertTrue(AccessibilityService.GLOBAL_ACTION_BACK in shadowOf(dancing).globalActionsPerformed)
        assertEquals(1, FocusPrefs.getContentBlockCount(ctx))
    }
}

/*
 * Robolectric tests that fill the "progress" and "filter_journal" preferences and drive
 * LockScreenActivity and BlockerAccessibilityService as the app would. They then open MainActivity
 * and wait for the resulting counts to appear in the Compose tree. Each test writes its data with
 * commit() before any screen opens, because the screens read stored data when they compose.
 * UsageJournal and ProgressTracker keep state in objects that outlive one test, so the tests that
 * use them reset that state first, either by reflection or by clearing it.
 */
package com.renrerio

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.settings.ProgressTracker
import com.renrerio.service.LockScreenActivity
import org.json.JSONObject
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollTo
import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import app.settings.UsageJournal
import app.settings.getPrefs
import com.google.firebase.auth.FirebaseAuth
import com.renrerio.service.BlockerAccessibilityService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rule is an empty compose rule because each test launches its own activity through
 * ActivityScenario or openRoute; the rule then finds whichever Compose hierarchy is on screen.
 */
@RunWith(RobolectricTestRunner::class)
class StatsTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /** FileProvider keeps each authority's roots in a static map; each test has its own cache dir. */
    @org.junit.Before fun forgetFileProviderRoots() {
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }
    /**
     * These are the preferences the asserts read directly: blocks_hist maps an epoch-day string to
     * that day's block count, and blocks_apps maps a day to per-package counts.
     */
    private fun progress() = ctx.getSharedPreferences("progress", Context.MODE_PRIVATE)

    /**
     * The seeded history holds 2 for yesterday and 9 for 40 days ago, and one block-screen launch
     * adds 1 for today. The test expects the 40-day-old entry to be pruned, so the 7-day total is
     * 2 + 1 = 3.
     */
    @Test fun blockScreenCountsAttemptAndProgressShowsWeekTotal() {
        val today = ProgressTracker.todayEpochDay()
        // commit() rather than apply(), so the history is on disk before the block screen reads
        // and rewrites it.
        progress().edit()
            .putString("blocks_hist", JSONObject().put("${today - 1}", 2).put("${today - 40}", 9).toString())
            .putString("blocks_apps", JSONObject().put("${today - 40}", JSONObject().put("old.app", 9)).toString())
            .commit()
        // Launching and closing the block screen with "blocked_package" set records one attempt
        // for that package.
        val intent = Intent(ctx, LockScreenActivity::class.java).putExtra("blocked_package", "com.example.game")
        ActivityScenario.launch<LockScreenActivity>(intent).close()

        assertEquals(1, ProgressTracker.getBlocksToday(ctx))
        val hist = JSONObject(progress().getString("blocks_hist", "{}")!!)
        // The old day's key is gone after today's write, so recording a block also drops entries
        // this far back.
        assertFalse(hist.has("${today - 40}"))
        // The ranking holds only today's package with 1; old.app's 9 from 40 days ago is not in
        // it.
        assertEquals(listOf("com.example.game" to 1), ProgressTracker.getBlockedAppsRanking(ctx))

        openRoute("progress")
        // waitUntil, because the progress screen composes after launch. Each wait fails the test
        // if nothing matches within 5 s.
        rule.waitUntil(5000) { rule.onAllNodesWithText("zatrzymanych prób w 7 dni").fetchSemanticsNodes().isNotEmpty() }
        // "3" is yesterday's 2 plus the attempt just recorded.
        rule.waitUntil(5000) { rule.onAllNodesWithText("3").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Substring match, so a label that is only part of a longer node text still counts.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Blocks recorded today by the block screen show on home's "Próby wejścia" card, its "Nie, wracam" as "Wygrane". */
    @Test fun homeShowsTodaysRecordedBlocksAndWins() {
        // lastCallTimes lives in the ProgressTracker object across tests; it is cleared so this
        // test starts with none recorded.
        ProgressTracker.lastCallTimes.clear()
        // Three attempts: the screens for a and b get a "Nie, wracam" tap, and c's screen is just
        // closed. That makes 3 blocks but only 2 taps.
        for (pkg in listOf("com.example.a", "com.example.b", "com.example.c")) {
            val screen = ActivityScenario.launch<LockScreenActivity>(Intent(ctx, LockScreenActivity::class.java).putExtra("blocked_package", pkg))
            if (pkg != "com.example.c") rule.onNodeWithText("Nie, wracam").performSemanticsAction(SemanticsActions.OnClick)
            screen.close()
        }
        assertEquals(3, ProgressTracker.getBlocksToday(ctx))
        // Two "Nie, wracam" within 20 seconds count once.
        assertEquals(1, progress().getInt("resisted_total", 0))
        // Polish language, a Firebase user, name_saved and goals set are written before
        // MainActivity starts, so that the plain launch below is expected to show home with Polish
        // labels.
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        FirebaseAuth.getInstance().signInAnonymously()
        ctx.getPrefs().edit().putBoolean("name_saved", true).commit()
        ctx.getSharedPreferences("goals", 0).edit().putBoolean("set", true).commit()
        // Runs pending main-looper work, such as the sign-in task's callbacks, before the activity
        // starts.
        shadowOf(Looper.getMainLooper()).idle()
        // A plain launch without openRoute, so MainActivity takes its normal start path.
        ActivityScenario.launch(MainActivity::class.java)
        // Both matchers must hold on one node, so "3" has to be in the same merged card as its
        // label and not anywhere else on screen.
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Próby wejścia") and hasText("3")).fetchSemanticsNodes().isNotEmpty() }
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Wygrane") and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
    }

    /** "Udostępnij passę" renders the streak card to a PNG and opens the share sheet with it. */
    @Test fun streakShareOpensChooserWithImage() {
        openRoute("progress")
        // The share button may be below the fold, so the test scrolls the scrollable container to
        // it before clicking.
        waitFor("Udostępnij passę")
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Udostępnij passę"))
        rule.onAllNodesWithText("Udostępnij passę").onFirst().performClick()
        rule.waitForIdle()
        // Robolectric records activities started from the application; the next one should be the
        // share chooser.
        val chooser = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM))
        // The card's PNG is written under cacheDir/share. The @Before hook clears FileProvider's
        // cached roots so this test's cache dir is the one used.
        assertTrue(File(ctx.cacheDir, "share/passa.png").length() > 0)
    }

    /** The content filter's blocks go to its journal; its streak counts the recorded days in a row. */
    @Test fun filterJournalStreakCountsRecordedDays() {
        // The journal object outlives one test's preferences: make it read them again.
        UsageJournal::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(UsageJournal, false)
        // Journal days 1, 2 and 4 days ago, each with one block ("b": 1) for the video app. The
        // day 3 days ago is left empty.
        val journal = ctx.getSharedPreferences("filter_journal", Context.MODE_PRIVATE).edit()
        for (ago in listOf(1L, 2L, 4L)) {
            journal.putString("d:${LocalDate.now().minusDays(ago)}", JSONObject().put("apps", JSONObject().put("com.example.video", JSONObject().put("b", 1))).toString())
        }
        journal.commit()
        // Today the filter stops a video (the review decided "block").
        val service = Robolectric.setupService(BlockerAccessibilityService::class.java)
        // A window-state event with this package makes it the app the service treats as on screen.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = "com.example.video" })
        // The review key has the form "package:id"; applying a block records it under today's
        // journal day.
        service.applyReviewBlock("com.example.video:1")
        val today = JSONObject(ctx.getSharedPreferences("filter_journal", Context.MODE_PRIVATE).getString("d:${LocalDate.now()}", "{}")!!)
        assertEquals(1, today.getJSONObject("apps").getJSONObject("com.example.video").getInt("b"))

        openRoute("progress")
        waitFor("dni z rzędu z działającym filtrem")
        // Today plus days 1 and 2 make 3 days in a row; day 4 is not counted because day 3 breaks
        // the run.
        waitFor("3 dni")
    }

    /**
     * The filter's stops go to its journal; the insight sheet counts them, and an app row opens the
     * app's weekly sheet with its usage from the system's usage stats.
     */
    @Test fun insightSheetCountsFilterStopsAndOpensWeeklyStats() {
        // The journal object outlives one test's preferences: make it read them again.
        UsageJournal::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(UsageJournal, false)
        (UsageJournal::class.java.getDeclaredField("days").apply { isAccessible = true }.get(UsageJournal) as HashMap<*, *>).clear()
        // The package and its label "Klipy" are what the sheet rows are matched by below.
        val pkg = "com.example.clips"
        installLauncherApp(pkg, "Klipy")
        val now = System.currentTimeMillis()
        // Grants the usage-stats app-op so the app may query UsageStatsManager.
        shadowOf(ctx.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), ctx.packageName, AppOpsManager.MODE_ALLOWED)
        val usm = shadowOf(ctx.getSystemService(UsageStatsManager::class.java))
        // Foreground 30 min ago and background 10 min ago give 20 minutes of use. That figure must
        // not show in the insight sheet (192), only in the weekly sheet (198).
        usm.addEvent(pkg, now - 30 * 60_000L, UsageEvents.Event.MOVE_TO_FOREGROUND)
        usm.addEvent(pkg, now - 10 * 60_000L, UsageEvents.Event.MOVE_TO_BACKGROUND)
        // The filter stops two videos in the app (its review decided "block" twice).
        val service = Robolectric.setupService(BlockerAccessibilityService::class.java)
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })
        // Two distinct ids, so two stops are recorded rather than one.
        service.applyReviewBlock("$pkg:1")
        service.applyReviewBlock("$pkg:2")

        openRoute("progress")
        // Two stops show as "Zatrzymane" 2 and "Przerwy" 2, and nothing was scrolled by hand, so
        // "Sam przewinąłeś" is 0.
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Zatrzymane") and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Przerwy") and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText("Sam przewinąłeś") and hasText("0")).onFirst().assertExists()
        assertTrue(rule.onAllNodesWithText("20 min", substring = true).fetchSemanticsNodes().isEmpty())
        // The app's row in the sheet (the attempts card above lists it too).
        rule.onNode(hasText("Klipy") and hasText("Zatrzymane: 2")).performScrollTo().performClick()
        waitFor("Ostatnie 7 dni")
        // The weekly sheet's title beside the two rows.
        assertEquals(3, rule.onAllNodesWithText("Klipy").fetchSemanticsNodes().size)
        waitFor("20 min")
    }
}

package com.renrerio

import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.focus.StatsScreen
import app.settings.ProgressTracker
import com.renrerio.service.LockScreenActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** Shows [content] in the app's own activity (the test manifest has no bare ComponentActivity). */
    private fun show(content: @Composable () -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).onActivity { it.setContent(content = content) }
    }
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private fun progress() = ctx.getSharedPreferences("progress", Context.MODE_PRIVATE)

    @Test fun blockScreenCountsAttemptAndProgressShowsWeekTotal() {
        val today = ProgressTracker.todayEpochDay()
        progress().edit()
            .putString("blocks_hist", JSONObject().put("${today - 1}", 2).put("${today - 40}", 9).toString())
            .putString("blocks_apps", JSONObject().put("${today - 40}", JSONObject().put("old.app", 9)).toString())
            .commit()
        val intent = Intent(ctx, LockScreenActivity::class.java).putExtra("blocked_package", "com.example.game")
        ActivityScenario.launch<LockScreenActivity>(intent).close()

        assertEquals(1, ProgressTracker.getBlocksToday(ctx))
        val hist = JSONObject(progress().getString("blocks_hist", "{}")!!)
        assertFalse(hist.has("${today - 40}"))
        assertEquals(listOf("com.example.game" to 1), ProgressTracker.getBlockedAppsRanking(ctx))

        show { StatsScreen(onOpenBlocking = {}) }
        rule.waitUntil(5000) { rule.onAllNodesWithText("zatrzymanych prób w 7 dni").fetchSemanticsNodes().isNotEmpty() }
        rule.waitUntil(5000) { rule.onAllNodesWithText("3").fetchSemanticsNodes().isNotEmpty() }
    }
}

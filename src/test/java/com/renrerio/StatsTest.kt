package com.renrerio

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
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

    /** Opens [route] in MainActivity through its debug-build preview extras (ui_preview, ui_route). */
    private fun openRoute(route: String) {
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        ctx.applicationInfo.flags = ctx.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        ActivityScenario.launch<MainActivity>(Intent(ctx, MainActivity::class.java).putExtra("ui_preview", true).putExtra("ui_route", route))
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

        openRoute("progress")
        rule.waitUntil(5000) { rule.onAllNodesWithText("zatrzymanych prób w 7 dni").fetchSemanticsNodes().isNotEmpty() }
        rule.waitUntil(5000) { rule.onAllNodesWithText("3").fetchSemanticsNodes().isNotEmpty() }
    }
}

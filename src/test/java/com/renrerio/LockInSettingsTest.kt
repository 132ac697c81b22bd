/*
 * Fills in the Lock In settings screen in the Polish UI with two fake launcher apps, then checks
 * that LockInController and LockInBubble act on what the screen stored. One app is picked as a
 * trigger and the other as allowed during Lock In. The allowed pick goes through a two-turn chat
 * with the on-device AI, which stores the promise text, and the minutes field is set to 45.
 * Afterwards, enforce on the trigger app must start a confirm activity, and a bubble-started
 * session must last 45 minutes and block only the trigger app.
 */
package com.renrerio

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.settings.ModelDownloader
import com.renrerio.service.LockInBubble
import java.io.RandomAccessFile
import com.renrerio.service.LockInController
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockInSettingsTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Registers a launcher entry with the shadow package manager so a query for MAIN/LAUNCHER
     * activities returns it; nonLocalizedLabel supplies the label without any resource lookup.
     */
    private fun launcherApp(pkg: String, label: String) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
        ResolveInfo().apply {
            nonLocalizedLabel = label
            activityInfo = ActivityInfo().apply {
                packageName = pkg; name = "$pkg.Main"
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
            }
        },
    )

    @Test fun settingsScreenStoresWhatLockInControllerReads() {
        app.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        launcherApp("com.example.maps", "Maps")
        launcherApp("com.example.social", "Social")
        // Creates the parent directories, then a file of exactly this length through setLength,
        // without writing any content.
        ModelDownloader.modelFile(app).apply { parentFile!!.mkdirs() }.let { RandomAccessFile(it, "rw").use { f -> f.setLength(977184032L) } }
        // Available memory reported to the app: 4 shl 30 = 4,294,967,296 bytes.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 4L shl 30 })
        val concrete = "Musz\u0119 odpisa\u0107 szefowi na maila w sprawie jutrzejszego spotkania o bud\u017cecie dzia\u0142u"
        val promise = "Potem zamykam aplikacj\u0119 od razu, zajmie to najwy\u017cej pi\u0119\u0107 minut czasu"
        // The ui_preview and ui_route extras name the lock_in_settings route to open, with the app
        // already marked debuggable above.
        val intent = Intent(app, MainActivity::class.java).putExtra("ui_preview", true).putExtra("ui_route", "lock_in_settings")
        ActivityScenario.launch<MainActivity>(intent).use {
            // performScrollToNode throws while the text is absent; runCatching turns each failure
            // into false so the wait keeps retrying.
            rule.waitUntil(20_000) { runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText("Trigger apps")) }.isSuccess }
            // First list: trigger apps; second: allowed during Lock In (no partners: the AI chat).
            rule.waitUntil(10_000) { runCatching { rule.onNode(hasScrollAction()).performScrollToIndex(11) }.isSuccess } // the app lists load
            // Each app appears in both lists. At index 9 the first Social node belongs to the
            // trigger list, and at index 11 the last Maps node belongs to the allowed list.
            rule.onNode(hasScrollAction()).performScrollToIndex(9)
            rule.onAllNodesWithText("Social")[0].performClick()
            rule.onNode(hasScrollAction()).performScrollToIndex(11)
            rule.onAllNodesWithText("Maps").onLast().performClick()
            // No partner: the promise chat with the on-device AI; two concrete turns allow the app.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Porozmawiaj z AI").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Porozmawiaj z AI").performClick()
            for ((turn, reply) in listOf(concrete to "Brzmi konkretnie", promise to "Masz 10 minut")) {
                rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(turn)
                rule.onNodeWithText("Wy\u015blij").performClick()
                // For the promise turn the condition is true at once; the wait below for every
                // dialog to close covers that turn instead.
                rule.waitUntil(10_000) { rule.onAllNodesWithText(reply, substring = true).fetchSemanticsNodes().isNotEmpty() || turn == promise }
            }
            rule.waitUntil(10_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
            // The stored promise is the second turn, not the first.
            assertEquals(promise, app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getString("ai_promise_text", null))
            rule.onNode(hasScrollAction()).performScrollToNode(hasText("Minutes"))
            // Replaces whatever the field held with 45, the minutes value the session below must
            // use.
            rule.onNode(hasSetTextAction() and hasText("Minutes")).performTextReplacement("45")
        }
        // Auto mode: opening a trigger app asks to lock in.
        shadowOf(app).clearNextStartedActivities()
        LockInController.enforce(app, "com.example.social")
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("confirm", false))
        // The bubble's start arms a session of the stored minutes; only the allowed app keeps working.
        LockInBubble.startLockIn(app)
        val session = JSONObject(app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getString("lock_in_session", null)!!)
        // 45 minutes × 60,000 ms = 2,700,000 ms.
        assertEquals(45 * 60_000L, session.getLong("duration"))
        assertFalse(LockInController.blocksApp(app, "com.example.maps"))
        assertTrue(LockInController.blocksApp(app, "com.example.social"))
    }
}

package com.renrerio

import android.app.Application
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renrerio.service.AppMonitorService
import com.renrerio.service.BootReceiver
import com.renrerio.service.LockScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlockingTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val blocked = "com.example.social"

    private fun block(vararg pkgs: String) = app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
        .putString("blocked_packages", org.json.JSONArray(pkgs.toList()).toString()).commit()

    @Test fun blockedAppInFrontOpensBlockScreen() {
        block(blocked)
        val usm = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        usm.addEvent(blocked, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)
        Robolectric.buildService(AppMonitorService::class.java,
            Intent(AppMonitorService.ACTION_START).putStringArrayListExtra("blocked_packages", arrayListOf(blocked)))
            .create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LockScreenActivity::class.java.name, started.component?.className)
        assertEquals(blocked, started.getStringExtra("blocked_package"))
    }

    @Test fun goHomeLeavesBlockScreen() {
        val scenario = ActivityScenario.launch<LockScreenActivity>(
            Intent(app, LockScreenActivity::class.java).putExtra("blocked_package", blocked))
        rule.waitForIdle()
        rule.onAllNodesWithText("Wróć do ekranu głównego")[0].performClick()
        rule.waitForIdle()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertEquals(Lifecycle.State.DESTROYED, scenario.state)
    }

    @Test fun bootRestartsMonitorOnlyWhenSomethingIsBlocked() {
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedService)
        block(blocked)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val service = shadowOf(app).nextStartedService
        assertEquals(AppMonitorService::class.java.name, service.component?.className)
        assertEquals("com.renrerio.START_MONITOR", service.action)
        assertEquals(arrayListOf(blocked), service.getStringArrayListExtra("blocked_packages"))
    }
}

package com.renrerio

import android.app.Application
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renrerio.service.AppMonitorService
import com.renrerio.service.BootReceiver
import com.renrerio.service.LockScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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

    // FileProvider keeps each authority's roots in a static map; each test has a new cache dir.
    @Before fun forgetFileProviderRoots() {
        androidx.core.content.FileProvider::class.java.declaredFields
            .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && Map::class.java.isAssignableFrom(it.type) }
            .forEach { it.isAccessible = true; (it.get(null) as MutableMap<*, *>).clear() }
        // The monitor's shared state lives in its companion, which outlives a test.
        AppMonitorService.setLockScreenActive(false)
        AppMonitorService.suppressUntil.clear()
    }

    private fun block(vararg pkgs: String) = app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
        .putString("blocked_packages", org.json.JSONArray(pkgs.toList()).toString()).commit()

    @Test fun blockedAppInFrontOpensBlockScreen() {
        block(blocked)
        val usm = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        usm.addEvent(blocked, System.currentTimeMillis() - 1_000, UsageEvents.Event.ACTIVITY_RESUMED)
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
        var screen: LockScreenActivity? = null
        scenario.onActivity { screen = it }
        rule.onNodeWithText("Nie, wracam").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(screen!!.isFinishing)
        scenario.close()
    }

    @Test fun partnerApprovesOrDeniesRequestFromBlockScreen() = runBlocking {
        FirebaseManager.register("mom@mail.example", "secret12", "Mom")
        val mom = FirebaseManager.getMyUid()!!
        FirebaseManager.logout()
        FirebaseManager.register("kid@mail.example", "secret12", "Kid")
        // The calls the block screen makes: one request per partner, then a status listener on it.
        val approved = FirebaseManager.createUnlockRequest(blocked, "Social", "homework", null, mom, 15, app)
        val denied = FirebaseManager.createUnlockRequest(blocked, "Social", "fun", null, mom, 30, app)
        val seen = mutableMapOf<String, Pair<String, Int>>()
        for (id in listOf(approved, denied)) FirebaseManager.listenForRequestStatus(id) { s, m, _ -> seen[id] = s to m }
        FirebaseManager.logout()
        FirebaseManager.login("mom@mail.example", "secret12")
        assertEquals(setOf(approved, denied), FirebaseManager.getPendingRequestsForMe().map { it.id }.toSet())
        FirebaseManager.approveRequest(approved, 15)
        FirebaseManager.denyRequest(denied, "nie teraz")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("approved" to 15, seen[approved])
        assertEquals("denied", seen[denied]?.first)
        assertTrue(FirebaseManager.getPendingRequestsForMe().isEmpty())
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

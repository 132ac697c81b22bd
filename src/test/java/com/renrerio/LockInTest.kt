package com.renrerio

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renrerio.service.LockInActivity
import com.renrerio.service.LockInController
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockInTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    // FileProvider keeps each authority's roots in a static map; each test has a new cache dir.
    @Before fun forgetFileProviderRoots() {
        androidx.core.content.FileProvider::class.java.declaredFields
            .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && Map::class.java.isAssignableFrom(it.type) }
            .forEach { it.isAccessible = true; (it.get(null) as MutableMap<*, *>).clear() }
    }

    private fun prefs() = app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)

    @Test fun startingLockInArmsSessionAndShowsCountdown() {
        ActivityScenario.launch<LockInActivity>(Intent(app, LockInActivity::class.java).putExtra("setup", true))
        rule.onNodeWithText("Zacznij").performClick()
        rule.waitForIdle()
        assertNotNull(prefs().getString("lock_in_session", null))
        assertTrue(LockInController.isActive(app))
        rule.onNode(hasText("1:00:00") or hasText("59:59")).assertExists()
    }

    @Test fun onlyAllowedAppsOpenDuringSession() {
        prefs().edit().putString("lock_in_allowed_apps", "[\"com.example.maps\"]").commit()
        assertFalse(LockInController.blocksApp(app, "com.example.social"))
        LockInController.armSession(app, 30)
        assertTrue(LockInController.blocksApp(app, "com.example.social"))
        assertFalse(LockInController.blocksApp(app, "com.example.maps"))
        assertFalse(LockInController.blocksApp(app, app.packageName))
    }

    @Test fun sessionEndsByItselfWhenTimeIsUp() {
        LockInController.armSession(app, 1)
        val scenario = ActivityScenario.launch<LockInActivity>(Intent(app, LockInActivity::class.java))
        rule.waitForIdle()
        var screen: LockInActivity? = null
        scenario.onActivity { screen = it }
        // The minute is up: the stored session now ended a minute ago (app code reads the wall clock).
        val ended = System.currentTimeMillis() - 120_000
        prefs().edit().putString("lock_in_session", "{\"start\":$ended,\"duration\":60000}").commit()
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
        assertNull(prefs().getString("lock_in_session", null))
        assertFalse(LockInController.blocksApp(app, "com.example.social"))
        assertTrue(screen!!.isFinishing)
        scenario.close()
    }
}

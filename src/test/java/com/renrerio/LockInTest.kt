/*
 * Exercises Lock In from several sides: LockInActivity's setup and countdown, LockInController's
 * blocking rules, session expiry, Do Not Disturb handling, an early-leave request sent to every
 * paired partner, the block screen's link to Lock In, and AppMonitorService's reaction to a
 * trigger app. Session state lives in the lock_in_session preference as JSON with start and
 * duration. Tests end a session by rewriting that JSON with a past start and letting the screen's
 * clock tick. Monitor tests feed a usage event through the shadow UsageStatsManager and step the
 * main looper.
 */
package com.renrerio

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.Looper
import android.provider.MediaStore
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renrerio.service.AppMonitorService
import com.renrerio.service.LockInActivity
import com.renrerio.service.LockInBubble
import com.renrerio.service.LockInController
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockInTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    // FileProvider keeps each authority's roots in a static map; each test has a new cache dir.
    @Before fun forgetFileProviderRoots() {
        // Reflection finds every static field of FileProvider whose type is a Map and empties it,
        // whatever the field's name.
        androidx.core.content.FileProvider::class.java.declaredFields
            .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && Map::class.java.isAssignableFrom(it.type) }
            .forEach { it.isAccessible = true; (it.get(null) as MutableMap<*, *>).clear() }
        // LockInController's flags outlive a test (a lock-in screen left open marks itself showing).
        LockInController.setActivityShowing(false)
        LockInController.clearExternalGrace()
    }

    private fun prefs() = app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)

    @Test fun startingLockInArmsSessionAndShowsCountdown() {
        // The setup extra opens the minute picker; pressing Zacznij starts a session whose
        // countdown is checked below.
        ActivityScenario.launch<LockInActivity>(Intent(app, LockInActivity::class.java).putExtra("setup", true))
        rule.onNodeWithText("Zacznij").performClick()
        rule.waitForIdle()
        assertNotNull(prefs().getString("lock_in_session", null))
        assertTrue(LockInController.isActive(app))
        // Either text passes, since a second may elapse between the start and the check; both are
        // consistent with a one-hour session.
        rule.onNode(hasText("1:00:00") or hasText("59:59")).assertExists()
    }

    @Test fun onlyAllowedAppsOpenDuringSession() {
        // Allowed apps are stored as a JSON array of package names.
        prefs().edit().putString("lock_in_allowed_apps", "[\"com.example.maps\"]").commit()
        // Without a session nothing is blocked, not even an app missing from the allowed list.
        assertFalse(LockInController.blocksApp(app, "com.example.social"))
        LockInController.armSession(app, 30)
        assertTrue(LockInController.blocksApp(app, "com.example.social"))
        assertFalse(LockInController.blocksApp(app, "com.example.maps"))
        // The app's own package stays open during a session even though it is not listed.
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
        // Worked example: start = now − 120,000 and duration 60,000, so the session ended at now −
        // 60,000.
        prefs().edit().putString("lock_in_session", "{\"start\":$ended,\"duration\":60000}").commit()
        // Advancing the compose clock one second gives the screen a chance to see the stored end
        // time.
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
        assertNull(prefs().getString("lock_in_session", null))
        assertFalse(LockInController.blocksApp(app, "com.example.social"))
        // A session that ends by time also finishes the lock-in screen.
        assertTrue(screen!!.isFinishing)
        scenario.close()
    }

    @Test fun muteSwitchTurnsDndOnForTheSessionAndPutsTheFilterBackAfter() {
        val nm = app.getSystemService(NotificationManager::class.java)!!
        // Granted so the interruption filter can be changed, first here and then by the session
        // start.
        shadowOf(nm).setNotificationPolicyAccessGranted(true)
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
        // The grayscale screen's mute switch on, the lock-in screen's own DND switch off.
        prefs().edit().putBoolean("mute_notifications", true).putBoolean("lock_in_dnd_enabled", false).commit()
        val scenario = ActivityScenario.launch<LockInActivity>(Intent(app, LockInActivity::class.java).putExtra("setup", true))
        rule.onNodeWithText("Zacznij").performClick()
        rule.waitForIdle()
        // The mute preference alone is enough: with the lock-in DND switch off, starting still
        // moves the filter from ALARMS to PRIORITY.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.currentInterruptionFilter)
        // Time is up: the screen ends the session and the filter from before comes back.
        val ended = System.currentTimeMillis() - 120_000
        prefs().edit().putString("lock_in_session", "{\"start\":$ended,\"duration\":60000}").commit()
        rule.mainClock.advanceTimeBy(1_000)
        rule.waitForIdle()
        assertNull(prefs().getString("lock_in_session", null))
        // The filter in force before the session, ALARMS, is back once the session ends.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, nm.currentInterruptionFilter)
        scenario.close()
    }

    /**
     * Runs the node's OnClick semantics action directly rather than injecting a touch.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    private fun waitText(text: String) = rule.waitUntil(5_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** From the ask screen: photo (the camera answers OK), reason, send to every partner. */
    private fun askToLeave(scenario: ActivityScenario<LockInActivity>, reason: String) {
        waitText("Zrób zdjęcie i napisz do kolegi")
        click("Zrób zdjęcie i napisz do kolegi")
        click("Zrób zdjęcie")
        scenario.onActivity { a ->
            val camera = shadowOf(a).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
            // Answers the capture intent with RESULT_OK and an empty Intent, so the photo step
            // completes with no data returned.
            shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        }
        rule.onNode(hasSetTextAction()).performTextInput(reason)
        click("Wyślij prośbę")
        // Sending is complete once the waiting message shows.
        waitText("Czekam na decyzję kolegi...")
    }

    /** Signs in as [name] and returns the pending requests in its inbox. */
    private fun inboxOf(name: String) = run { switchTo(name); runBlocking { FirebaseManager.getPendingRequestsForMe() } }

    @Test fun askToLeaveEarlyGoesToEveryPartnerAndApprovalEndsSession() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Each code is generated right after account() for its name, and both are accepted after
        // account("kid"), giving that account two partners.
        val codes = listOf("mom", "dad").map { account(it); runBlocking { FirebaseManager.generatePairingCode() } }
        account("kid")
        codes.forEach { runBlocking { FirebaseManager.acceptPairingCode(it) } }
        LockInController.armSession(app, 60)
        val scenario = ActivityScenario.launch<LockInActivity>(Intent(app, LockInActivity::class.java))
        var screen: LockInActivity? = null
        scenario.onActivity { screen = it }

        // Dad says no: the screen shows DENIED with his message and the session goes on.
        click("Poproś o wyjście")
        askToLeave(scenario, "lekarz")
        // Each partner receives the request: the dad inbox holds one with the reason and the
        // focus-mode app name, and the mom inbox holds the same reason.
        val toDad = inboxOf("dad").single()
        assertEquals("lekarz" to "Tryb skupienia", toDad.reason to toDad.appName)
        assertEquals(listOf("lekarz"), inboxOf("mom").map { it.reason })
        // Only the dad request is denied, with a message the screen must show.
        runBlocking { FirebaseManager.denyRequest(toDad.id, "poczekaj") }
        // Idling the main looper delivers the denial to the screen before the text waits.
        shadowOf(Looper.getMainLooper()).idle()
        waitText("Nie odblokowano")
        rule.onNodeWithText("poczekaj").assertExists()
        assertTrue(LockInController.isActive(app))

        // Asked again (retry opens the ask screen), Mom approves: the session ends and the phone goes home.
        click("Spróbuj ponownie")
        // inboxOf left the session on the mom account, so the kid account signs back in before
        // asking again.
        switchTo("kid")
        askToLeave(scenario, "lekarz, pilne")
        // Filtered by reason because the mom inbox may still hold the first request.
        val toMom = inboxOf("mom").single { it.reason == "lekarz, pilne" }
        runBlocking { FirebaseManager.approveRequest(toMom.id, 0) }
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
        assertNull(prefs().getString("lock_in_session", null))
        assertTrue(screen!!.isFinishing)
        // Approval ends the session, closes the screen and starts a HOME-category activity.
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        scenario.close()
    }

    @Test fun blockScreenOpensLockInMinutePicker() {
        val scenario = ActivityScenario.launch<com.renrerio.service.LockScreenActivity>(
            Intent(app, com.renrerio.service.LockScreenActivity::class.java).putExtra("blocked_package", "com.example.social"))
        var screen: Activity? = null
        scenario.onActivity { screen = it }
        // Tapping the Lock In option starts LockInActivity in setup mode and finishes the block
        // screen.
        click("Zablokuj cały telefon (Lock in)")
        rule.waitForIdle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LockInActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra("setup", false))
        assertTrue(screen!!.isFinishing)
        scenario.close()
    }

    /** Starts the monitor with [trigger] in front. */
    private fun monitorOver(trigger: String): ServiceController<AppMonitorService> {
        // A resume event one second in the past marks the trigger as the app in front when the
        // monitor reads usage.
        shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
            .addEvent(trigger, System.currentTimeMillis() - 1_000, UsageEvents.Event.ACTIVITY_RESUMED)
        return Robolectric.buildService(AppMonitorService::class.java,
            Intent(AppMonitorService.ACTION_START).putStringArrayListExtra("blocked_packages", arrayListOf()))
            .create().startCommand(0, 1)
    }

    @Test fun automaticModeAsksToLockInWhenTriggerAppOpens() {
        val trigger = "com.example.video"
        prefs().edit().putString("lock_in_trigger_apps", "[\"$trigger\"]").putString("lock_in_mode", "manual").commit()
        val monitor = monitorOver(trigger)
        // Each tick moves the main looper's clock 1,100 ms and runs whatever falls due in that
        // span.
        val tick = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100)) }
        tick()
        // In manual mode the trigger app in front starts nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        prefs().edit().putString("lock_in_mode", "auto").commit()
        tick()
        val prompt = shadowOf(app).nextStartedActivity
        assertEquals(LockInActivity::class.java.name, prompt.component?.className)
        // After the switch to auto, the next tick starts LockInActivity with the confirm extra.
        assertTrue(prompt.getBooleanExtra("confirm", false))
        monitor.destroy()
    }

    @Test fun monitorShowsBubbleOverTriggerAppButNotDuringSession() {
        val trigger = "com.example.social"
        prefs().edit().putString("lock_in_trigger_apps", "[\"$trigger\"]").commit()
        // Overlay permission is granted so the monitor can add the bubble window.
        ShadowSettings.setCanDrawOverlays(true)
        LockInBubble.hide(app) // the bubble object outlives a test
        // Windows added through the window manager are listed here, and the bubble is found by its
        // content description.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
        val monitor = monitorOver(trigger)
        val tick = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100)) }
        tick()
        // No session: the trigger app gets the floating "Lock in" button.
        assertEquals(listOf("Lock in"), windows.views.map { it.contentDescription })
        // One tap starts the session; while it runs the monitor keeps the button hidden and
        // sends the app back to the lock-in screen.
        windows.views.single().performClick()
        // The tap arms a session at once and starts the lock-in screen.
        assertTrue(LockInController.isActive(app))
        assertEquals(LockInActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        tick()
        // While the session runs, the bubble window is gone and the next tick again sends the user
        // to LockInActivity.
        assertTrue(windows.views.isEmpty())
        assertEquals(LockInActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The session ends: the button is back over the trigger app.
        LockInController.stop(app)
        tick()
        // Once the session is stopped, the next tick adds the bubble again.
        assertEquals(listOf("Lock in"), windows.views.map { it.contentDescription })
        monitor.destroy()
    }
}

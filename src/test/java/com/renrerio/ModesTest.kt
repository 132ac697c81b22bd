/*
 * Robolectric tests for the app's focus modes. Most tests render one screen inside MainActivity
 * through show, tap Polish labels and then check what was stored in shared preferences, secure
 * settings or the notification filter. The grayscale and block-screen tests also drive the
 * services directly. BlockerAccessibilityService receives hand-made window events.
 * AppMonitorService is started, its main looper idled and the service destroyed, so the activity
 * it launched can be read back and shown. Every lookup matches Polish text, so each test depends
 * on the language that polish stores first.
 */
package com.renrerio

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import app.colorfilter.GrayscaleScreen
import app.detox.DetoxScreen
import app.freetime.FreeTimeScreen
import app.lockin.trigger.LockInSettingsScreen
import app.renrerio.schedule.ScheduleScreen
import app.settings.BlockedTimeRange
import app.settings.BreakManager
import app.settings.FocusPrefs
import app.theme.AppMaterialTheme
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.service.AppMonitorService
import com.renrerio.service.LockScreenActivity
import kotlinx.coroutines.runBlocking
import java.util.Calendar
import com.renrerio.service.BlockerAccessibilityService
import com.renrerio.service.LockInController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModesTest {
    /**
     * The rule launches MainActivity for each test; show later replaces the content of that same
     * activity instead of starting another one.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val ctx: Application = ApplicationProvider.getApplicationContext()

    /**
     * Runs before each test and stores "pl" as the app language, which all the text lookups below
     * assume. commit() writes synchronously, so the value is on disk before the first screen is
     * shown.
     */
    @Before fun polish() {
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
    }

    /**
     * Swaps the activity's content for the given screen inside the app theme, then waits for
     * composition to settle, so the next lookup sees the finished tree.
     */
    private fun show(screen: @Composable () -> Unit) {
        rule.activity.setContent { AppMaterialTheme { screen() } }
        rule.waitForIdle()
    }

    /**
     * Picks one installed app, changes the duration in the confirmation dialog, and checks that
     * the saved detox session holds exactly that package and the dialog's duration.
     */
    @Test fun detoxOfAChosenAppIsSavedAndBlocksIt() {
        installLauncherApp("com.example.chat", "Chatapp")
        show { DetoxScreen(onBack = {}) }
        rule.onNodeWithText("Aplikacje").performClick()
        // The app list fills in asynchronously, so the test waits up to 5 s for the installed
        // app's label before tapping it.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Chatapp").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Chatapp").performClick()
        // The "(1)" in the label is the selection count, so this also confirms that exactly one
        // app was picked.
        rule.onNodeWithText("Gotowe (1)").performClick()
        // The duration chips can sit below the fold; scrolling the scrollable container first lets
        // the click reach them.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("3 dni"))
        rule.onNodeWithText("3 dni").performClick()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("ROZPOCZNIJ DETOX (3 DNI)"))
        rule.onNodeWithText("ROZPOCZNIJ DETOX (3 DNI)").performClick()
        rule.onNodeWithText("Zablokujesz 1 aplikacji na 3 dni.").assertExists()
        // The dialog has its own duration chips; a change there is what gets saved.
        rule.onNode(hasText("7 dni") and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText("Zablokujesz 1 aplikacji na 7 dni.").assertExists()
        rule.onNodeWithText("TAK, ROZPOCZNIJ").performClick()
        rule.waitForIdle()
        // The !! makes the test fail at once if confirming the dialog stored no session.
        val session = FocusPrefs.loadDetoxSession(ctx)!!
        assertEquals(setOf("com.example.chat"), session.packages)
        assertEquals(7, session.durationDays)
        assertTrue(FocusPrefs.isPackageInDetox(ctx, "com.example.chat"))
        // A package that was never selected must not count as in detox, so the check is not just
        // "any package is blocked".
        assertFalse(FocusPrefs.isPackageInDetox(ctx, "com.example.other"))
    }

    /**
     * Starting from breaks stored as off, choosing the "Czas w porcjach" option must switch breaks
     * on, both in BreakManager and in the label on the screen.
     */
    @Test fun choosingBreaksTurnsThemOn() {
        // Forces the starting state to off, so the WYŁ. label and the later change to on come from
        // this test and not from an earlier one.
        ctx.getSharedPreferences("free_time_breaks", 0).edit().putBoolean("on", false).commit()
        show { FreeTimeScreen(partnerEnabled = false, modifier = Modifier) }
        rule.onNodeWithText("WYŁ.").assertExists()
        rule.onNodeWithText("Przerwy między porcjami").performClick()
        rule.onNodeWithText("Czas w porcjach").performClick()
        rule.onNodeWithText("OK").performClick()
        assertTrue(BreakManager.isFreeTimeOn(ctx))
        rule.onNodeWithText("WŁ.").assertExists()
    }

    /**
     * With no partner, the "Cały czas naraz" choice switches breaks off as soon as OK is tapped;
     * nothing is sent anywhere first.
     */
    @Test fun withoutAPartnerTurningBreaksOffIsImmediate() {
        show { FreeTimeScreen(partnerEnabled = false, modifier = Modifier) }
        rule.onNodeWithText("Przerwy między porcjami").performClick()
        rule.onNodeWithText("Cały czas naraz").performClick()
        rule.onNodeWithText("OK").performClick()
        assertFalse(BreakManager.isFreeTimeOn(ctx))
        rule.onNodeWithText("WYŁ.").assertExists()
    }

    /**
     * Adds one range with the dialog's defaults and checks that the stored list is exactly that
     * range and that the empty-list text is gone.
     */
    @Test fun addingABlockedRangeSavesIt() {
        show { ScheduleScreen(onBack = {}) }
        rule.onNodeWithText("Brak zablokowanych godzin.").assertExists()
        rule.onNodeWithText("Zmień godziny").performClick()
        rule.onNodeWithText("+ Nowy zakres").performClick()
        rule.onNodeWithText("Dodaj zakres").performClick()
        rule.onNodeWithText("Zastosuj").performClick()
        rule.waitForIdle()
        // The range is saved without touching the hours, so BlockedTimeRange(22, 24) is what the
        // dialog's new range starts as.
        assertEquals(listOf(BlockedTimeRange(22, 24)), FocusPrefs.getHardBlockRanges(ctx))
        rule.onNodeWithText("Brak zablokowanych godzin.").assertDoesNotExist()
    }

    /**
     * Reads the secure flag that turns the colour filter on; if the key is unset this returns 0,
     * the same value as off.
     */
    private fun daltonizer() = Settings.Secure.getInt(ctx.contentResolver, "accessibility_display_daltonizer_enabled", 0)

    /** Scrolls the list to [text] (waiting for it to load) and taps it. */
    private fun tap(text: String) {
        // The scroll throws while the target is not yet in the list, so runCatching turns each
        // failure into a retry until the item loads or 5 s pass.
        rule.waitUntil(5000) { runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)) }.isSuccess }
        rule.onNodeWithText(text).performClick()
    }

    /**
     * First picks "Zawsze" without the secure-settings permission: the mode is saved, but the
     * filter stays off and the help text shows the adb grant line for this package. After the
     * grant, choosing a mode again does switch the filter.
     */
    @Test fun grayscaleScreenShowsTheAdbHelpWithoutTheGrantAndSwitchesTheFilterWithIt() {
        show { GrayscaleScreen(onBack = {}) }
        tap("Zawsze")
        assertEquals("always", FocusPrefs.getGrayscaleMode(ctx))
        assertEquals(0, daltonizer())
        tap("Jak to zrobi\u0107?")
        rule.onNodeWithText("adb shell pm grant ${ctx.packageName} android.permission.WRITE_SECURE_SETTINGS").assertExists()
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        // Goes through "Nigdy" and back to "Zawsze", so the mode is chosen again now that the
        // permission is held.
        tap("Nigdy")
        tap("Zawsze")
        assertEquals(1, daltonizer())
        // The default here is -1, so the assertion also proves the mode key was written, not just
        // left unset.
        assertEquals(0, Settings.Secure.getInt(ctx.contentResolver, "accessibility_display_daltonizer", -1))
        tap("Nigdy")
        assertEquals(0, daltonizer())
    }

    /**
     * Switching on notification muting saves the flag; with no notification-policy access granted,
     * the screen then shows the warning text.
     */
    @Test fun grayscaleMuteSwitchIsSavedAndAsksForDndAccess() {
        show { GrayscaleScreen(onBack = {}) }
        rule.waitUntil(5000) { runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Wycisz powiadomienia")) }.isSuccess }
        // onNode expects exactly one match, so this relies on the mute switch being the only
        // toggleable node on the screen.
        rule.onNode(isToggleable()).performClick()
        assertTrue(FocusPrefs.getPrefs(ctx).getBoolean("mute_notifications", false))
        rule.onNodeWithText("Bez tego powiadomienia nie zostan\u0105 wyciszone").assertExists()
    }

    /**
     * Puts one app on the grayscale list, then sends the accessibility service window events: the
     * filter turns on while that app is in front and off once another app is.
     */
    @Test fun aListedAppInFrontTurnsGrayscaleOnAndLeavingItTurnsItOff() {
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        installLauncherApp("com.example.game", "Gameapp")
        show { GrayscaleScreen(onBack = {}) }
        tap("Gameapp")
        // Picking an app switches the mode to "apps", and in that mode the filter stays off until
        // the app comes to the front.
        assertEquals("apps", FocusPrefs.getGrayscaleMode(ctx))
        assertEquals(0, daltonizer())
        val svc = Robolectric.setupService(BlockerAccessibilityService::class.java)
        // Registers the activity with the package manager before raising the window-state event,
        // so the service can resolve the component it is told about.
        fun front(pkg: String, cls: String) {
            shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName(pkg, cls))
            svc.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg; className = cls })
        }
        front("com.example.game", "com.example.game.Main")
        assertEquals(1, daltonizer())
        // A different package coming to the front counts as leaving the listed app.
        front("com.example.home", "com.example.home.Launcher")
        assertEquals(0, daltonizer())
    }

    /**
     * With notification-policy access granted, the first switch decides whether armSession changes
     * the interruption filter. The flag's default is the opposite of the expected value each time,
     * so each assertion proves the flag was actually written.
     */
    @Test fun doNotDisturbSwitchDecidesWhetherALockInMutesNotifications() {
        val nm = ctx.getSystemService(NotificationManager::class.java)!!
        shadowOf(nm).setNotificationPolicyAccessGranted(true)
        show { LockInSettingsScreen(onBack = {}) }
        // The first switch on the screen is "Do Not Disturb".
        val dnd = rule.onAllNodes(isToggleable()).onFirst()
        dnd.performClick()
        assertFalse(FocusPrefs.getPrefs(ctx).getBoolean("lock_in_dnd_enabled", true))
        LockInController.armSession(ctx, 30)
        // With the switch off, arming a session leaves the filter at ALL.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.currentInterruptionFilter)
        dnd.performClick()
        assertTrue(FocusPrefs.getPrefs(ctx).getBoolean("lock_in_dnd_enabled", false))
        LockInController.armSession(ctx, 30)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, nm.currentInterruptionFilter)
        // Started again while the session mutes: the end still brings back the filter from before.
        LockInController.armSession(ctx, 60)
        LockInController.stop(ctx)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, nm.currentInterruptionFilter)
    }

    /** The blocked app comes to the front under the monitor; returns the block screen it opens, shown. */
    private fun blockedAppInFront(pkg: String): ActivityScenario<LockScreenActivity> {
        // A closed block screen holds the next one back for a moment.
        AppMonitorService.setLockScreenActive(false); AppMonitorService.suppressUntil.clear()
        // Only this package is stored as blocked, so the monitor has exactly one app to react to.
        FocusPrefs.saveBlockedPackages(ctx, linkedSetOf(pkg))
        // A resume event 1 s in the past makes the usage history report this package as the one in
        // front.
        shadowOf(ctx.getSystemService(UsageStatsManager::class.java)).addEvent(pkg, System.currentTimeMillis() - 1_000, UsageEvents.Event.ACTIVITY_RESUMED)
        // Starts the monitor with its start action and idles the main looper so its check runs.
        // Destroying it afterwards keeps it from running on into the next call.
        val monitor = Robolectric.buildService(AppMonitorService::class.java, Intent(AppMonitorService.ACTION_START)).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        monitor.destroy()
        // The monitor's reaction is a started activity; its blocked_package extra shows the block
        // screen was opened for this package. It is then launched for real so its text can be
        // checked.
        val lock = shadowOf(ctx).nextStartedActivity
        assertEquals(pkg, lock.getStringExtra("blocked_package"))
        return ActivityScenario.launch<LockScreenActivity>(lock).also { rule.waitForIdle() }
    }

    /**
     * Builds a range around the current hour and checks that the block screen explains it as a
     * timed block, with the range's hours. A range one hour later must not produce that text.
     */
    @Test fun insideABlockedRangeTheBlockScreenIsTheScheduleHardBlock() {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Formats an hour as the screen does, e.g. 9 becomes "09:00" and 24 becomes "24:00".
        fun h(x: Int) = x.toString().padStart(2, '0') + ":00"
        // Starting at the current hour, e.g. 14 gives BlockedTimeRange(14, 15), so the present
        // moment falls inside it and the label reads "14:00 — 15:00".
        FocusPrefs.saveHardBlockRanges(ctx, listOf(BlockedTimeRange(hour, hour + 1)))
        // use closes the launched block screen before the next one is opened.
        blockedAppInFront("com.example.game").use {
            rule.onNodeWithText("To jest blokada czasowa").assertExists()
            rule.onNodeWithText("${h(hour)} \u2014 ${h(hour + 1)}").assertExists()
        }
        // Outside every range the same app gets the ordinary block screen.
        FocusPrefs.saveHardBlockRanges(ctx, listOf(BlockedTimeRange((hour + 1) % 24, (hour + 2) % 24)))
        blockedAppInFront("com.example.game").use {
            rule.onNodeWithText("To jest blokada czasowa").assertDoesNotExist()
        }
    }

    /**
     * Pairs two accounts and leaves the second one signed in. From there, turning breaks off only
     * sends a request with a reason. Breaks stay on and the screen shows CZEKA until the first
     * account approves the request, then they go off.
     */
    @Test fun withAPartnerTurningBreaksOffWaitsForApproval() {
        // Both accounts are created with logout between them, because generating and accepting the
        // code each act as the account signed in at that moment.
        runBlocking {
            FirebaseManager.logout(); FirebaseManager.register("mom@mail.example", "sekret1", "mom")
            val code = FirebaseManager.generatePairingCode()
            FirebaseManager.logout(); FirebaseManager.register("kid@mail.example", "sekret1", "kid")
            FirebaseManager.acceptPairingCode(code)
        }
        ctx.getSharedPreferences("free_time_breaks", 0).edit().putBoolean("on", true).commit()
        show { FreeTimeScreen(partnerEnabled = false, modifier = Modifier) }
        // The screen is shown with partnerEnabled false, so the test waits until one partner is
        // recorded in the prefs before choosing the off option.
        rule.waitUntil(5000) { ctx.getSharedPreferences("renrerio_prefs", 0).getInt("known_partner_count", 0) == 1 }
        rule.onNodeWithText("Przerwy mi\u0119dzy porcjami").performClick()
        rule.onNodeWithText("Ca\u0142y czas naraz").performClick()
        rule.onNodeWithText("Wy\u0142\u0105czenie przerw mi\u0119dzy porcjami").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("mam egzamin")
        rule.onNodeWithText("Wy\u015blij").performClick()
        // The request id appears only once the request was sent, so waiting for it separates
        // sending from the approval below.
        rule.waitUntil(5000) { BreakManager.getOffRequestId(ctx) != null }
        assertTrue(BreakManager.isFreeTimeOn(ctx))
        rule.waitUntil(5000) { rule.onAllNodesWithText("CZEKA").fetchSemanticsNodes().isNotEmpty() }
        runBlocking {
            FirebaseManager.logout(); FirebaseManager.login("mom@mail.example", "sekret1")
            // Approves as the first account, then signs back in as the second, the one whose
            // breaks are waiting.
            FirebaseManager.approveRequest(BreakManager.getOffRequestId(ctx)!!, 0)
            FirebaseManager.logout(); FirebaseManager.login("kid@mail.example", "sekret1")
        }
        // Runs the callbacks queued on the main thread, so the approval reaches BreakManager
        // before the waits below.
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitUntil(5000) { !BreakManager.isFreeTimeOn(ctx) }
        rule.waitUntil(5000) { rule.onAllNodesWithText("WY\u0141.").fetchSemanticsNodes().isNotEmpty() }
    }
}

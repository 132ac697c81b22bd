/*
 * Robolectric tests for the block screen and the code around it. AppMonitorService opens
 * LockScreenActivity when a blocked app is resumed in front, and BootReceiver restarts the monitor
 * after boot only when a blocked list exists. LockScreenActivity's buttons are driven by text:
 * going home, the selfie-and-reason form that sends requests to partners through FirebaseManager,
 * the uninstall request, and free time capped by the daily limit. Partner tests switch between
 * accounts and read results from the partners' inboxes and from the monitor's companion maps.
 * Because static FileProvider roots and the companion state outlive a test, they are reset before
 * each one.
 */
package com.renrerio

import android.app.Application
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import app.settings.FocusPrefs
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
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
    /**
     * An empty rule is enough, because activities are launched through ActivityScenario instead of
     * by the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val blocked = "com.example.social"

    // FileProvider keeps each authority's roots in a static map; each test has a new cache dir.
    @Before fun forgetFileProviderRoots() {
        // Finds every static Map field on FileProvider and clears it, so a root cached for an
        // earlier test's directory is not reused.
        androidx.core.content.FileProvider::class.java.declaredFields
            .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && Map::class.java.isAssignableFrom(it.type) }
            .forEach { it.isAccessible = true; (it.get(null) as MutableMap<*, *>).clear() }
        // The monitor's shared state lives in its companion, which outlives a test.
        AppMonitorService.setLockScreenActive(false)
        // The suppression, grace and unlock maps are keyed by package. Leftover entries from
        // another test could hide or allow a block.
        AppMonitorService.suppressUntil.clear()
        AppMonitorService.selfUnlockGraceUntil.clear()
        AppMonitorService.temporarilyUnlocked.clear()
    }

    /**
     * Writes the blocked set directly as a JSON array under blocked_packages. commit() is
     * synchronous, so a read right after sees it.
     */
    private fun block(vararg pkgs: String) = app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
        .putString("blocked_packages", org.json.JSONArray(pkgs.toList()).toString()).commit()

    @Test fun blockedAppInFrontOpensBlockScreen() {
        block(blocked)
        val usm = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
        // A resume event from one second ago makes the blocked app look like the one in front.
        usm.addEvent(blocked, System.currentTimeMillis() - 1_000, UsageEvents.Event.ACTIVITY_RESUMED)
        Robolectric.buildService(AppMonitorService::class.java,
            Intent(AppMonitorService.ACTION_START).putStringArrayListExtra("blocked_packages", arrayListOf(blocked)))
            .create().startCommand(0, 1)
        // Runs the work the service posted to the main looper, which is where the check that
        // starts the block screen happens.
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
        // Going home is an ACTION_MAIN intent with the HOME category, and the block screen must
        // also be finishing.
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(screen!!.isFinishing)
        scenario.close()
    }



    private fun click(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    /**
     * substring = true lets part of a label match, such as a prefix whose end varies.
     */
    private fun waitText(text: String) = rule.waitUntil(5_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Takes the selfie (the camera answers OK), writes [reason] and goes on. */
    private fun fillForm(scenario: ActivityScenario<LockScreenActivity>, reason: String) {
        click("Zrob selfie")
        scenario.onActivity { a ->
            val camera = shadowOf(a).nextStartedActivityForResult
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
            shadowOf(a).receiveResult(camera.intent, android.app.Activity.RESULT_OK, Intent())
        }
        rule.onNode(hasSetTextAction()).performTextInput(reason)
        click("Dalej — wybierz czas")
    }

    /** As the kid: opens the block screen, takes the selfie, writes the reason, picks [partners] and sends. */
    private fun sendFromBlockScreen(reason: String, vararg partners: String): ActivityScenario<LockScreenActivity> {
        switchTo("kid")
        val scenario = ActivityScenario.launch<LockScreenActivity>(
            Intent(app, LockScreenActivity::class.java).putExtra("blocked_package", blocked))
        waitText("Negocjuj z formularzem")
        click("Negocjuj z formularzem:")
        fillForm(scenario, reason)
        click("Wyślij prośbę (15 min)")
        partners.forEach { click(it) }
        // The send label depends on the count. One partner gives "Wyślij do mom", and two give
        // "Wyślij do 2 osób".
        click(if (partners.size == 1) "Wyślij do ${partners[0]}" else "Wyślij do ${partners.size} osób")
        waitText("Czekam na ")
        // Partners are listed in the partner list's order.
        val waiting = rule.onAllNodesWithText("Czekam na ", substring = true).fetchSemanticsNodes().single()
            .config[SemanticsProperties.Text].joinToString()
        // Strips the prefix and the " (15 min)" suffix, then compares as sets. For example,
        // "Czekam na mom, dad (15 min)" gives {mom, dad}.
        assertEquals(partners.toSet(), waiting.removePrefix("Czekam na ").removeSuffix(" (15 min)").split(", ").toSet())
        return scenario
    }

    @Test fun partnerRequestFromBlockScreenIsApprovedOrDenied() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // Two accounts each create a pairing code, and the third accepts both, so it ends up with
        // two partners.
        val codes = listOf("mom", "dad").map { account(it); runBlocking { FirebaseManager.generatePairingCode() } }
        account("kid")
        codes.forEach { runBlocking { FirebaseManager.acceptPairingCode(it) } }

        // Approved: the request reaches Mom's inbox; her 20 minutes open the app for 20 minutes.
        val first = sendFromBlockScreen("homework", "mom")
        var screen: LockScreenActivity? = null
        first.onActivity { screen = it }
        switchTo("mom")
        val inbox = runBlocking { FirebaseManager.getPendingRequestsForMe() }
        assertEquals(listOf("homework"), inbox.map { it.reason })
        val before = System.currentTimeMillis()
        runBlocking { FirebaseManager.approveRequest(inbox[0].id, 20) }
        shadowOf(Looper.getMainLooper()).idle()
        val until = AppMonitorService.temporarilyUnlocked[blocked]!!
        // The unlock end must fall between 20 minutes after the time taken before approval and 20
        // minutes after now.
        assertTrue(until >= before + 20 * 60_000L && until <= System.currentTimeMillis() + 20 * 60_000L)
        // Approval also closes the block screen.
        assertTrue(screen!!.isFinishing)
        first.close()

        // Denied: sent to both partners, Dad says no; the screen says so and nothing opens.
        AppMonitorService.temporarilyUnlocked.clear()
        val second = sendFromBlockScreen("fun", "mom", "dad")
        switchTo("dad")
        // single() checks that exactly one request reached this partner's inbox.
        val request = runBlocking { FirebaseManager.getPendingRequestsForMe() }.single()
        runBlocking { FirebaseManager.denyRequest(request.id, "nie teraz") }
        shadowOf(Looper.getMainLooper()).idle()
        waitText("Prośba odrzucona")
        rule.onNodeWithText("nie teraz").assertExists()
        assertNull(AppMonitorService.temporarilyUnlocked[blocked])
        second.close()
    }

    @Test fun partnerFormWithoutPartnersSaysSo() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        account("loner")
        val scenario = ActivityScenario.launch<LockScreenActivity>(Intent(app, LockScreenActivity::class.java)
            .putExtra("blocked_package", blocked).putExtra("start_state", "partner"))
        waitText("Zrob selfie")
        fillForm(scenario, "homework")
        // With no paired partner, the form ends with this message after the reason is given.
        waitText("Nie masz partnerów!")
        scenario.close()
    }

    @Test fun uninstallRequestGoesToTheOnlyPartner() {
        account("mom")
        val code = runBlocking { FirebaseManager.generatePairingCode() }
        account("kid")
        runBlocking { FirebaseManager.acceptPairingCode(code) }
        val scenario = ActivityScenario.launch<LockScreenActivity>(Intent(app, LockScreenActivity::class.java)
            .putExtra("blocked_package", app.packageName).putExtra("uninstall_attempt", true))
        waitText("Wyślij prośbę")
        // A failed send retries the uninstall request, not the app unlock form.
        FirebaseManager.logout()
        click("Wyślij prośbę")
        // Logged out, the send fails and the screen shows the sign-in error.
        waitText("Not signed in")
        click("Spróbuj ponownie")
        switchTo("kid")
        waitText("Wyślij prośbę")
        // After the retry, the send button must be enabled again for the uninstall request.
        rule.onNodeWithText("Wyślij prośbę").assertIsEnabled().performSemanticsAction(SemanticsActions.OnClick)
        switchTo("mom")
        // The partner's inbox holds one request, of type uninstall.
        assertEquals(listOf("uninstall"), runBlocking { FirebaseManager.getPendingRequestsForMe() }.map { it.type })
        scenario.close()
    }

    @Test fun freeTimeGrantsNoMoreThanTheDayHasLeft() {
        // A limit of 20 with 18 used today leaves 2 minutes. The date must be today, or the used
        // minutes would not count.
        app.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putInt("daily_limit_minutes", 20)
            .putInt("daily_used_minutes", 18).putString("daily_used_date", FocusPrefs.todayDate()).commit()
        val scenario = ActivityScenario.launch<LockScreenActivity>(
            Intent(app, LockScreenActivity::class.java).putExtra("blocked_package", blocked))
        waitText("Wolny czas: 2 min")
        // Asks the slider for 5 minutes, but the button below still offers only the 2 left.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(5f) }
        click("Odblokuj na 2 min")
        // The unlock ends no later than 2 minutes from now.
        assertTrue(AppMonitorService.temporarilyUnlocked[blocked]!! <= System.currentTimeMillis() + 2 * 60_000L)
        // 18 + 2 = 20 used, so nothing is left for today.
        assertEquals(0, FocusPrefs.getDailyRemainingMinutes(app))
        scenario.close()
    }

    @Test fun bootRestartsMonitorOnlyWhenSomethingIsBlocked() {
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // With nothing blocked, boot starts no service.
        assertNull(shadowOf(app).nextStartedService)
        block(blocked)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val service = shadowOf(app).nextStartedService
        assertEquals(AppMonitorService::class.java.name, service.component?.className)
        // The restart uses the START_MONITOR action and passes the saved list in the
        // blocked_packages extra.
        assertEquals("com.renrerio.START_MONITOR", service.action)
        assertEquals(arrayListOf(blocked), service.getStringArrayListExtra("blocked_packages"))
    }
}

/*
 * Drives the limits sheet in the Polish UI through a paired account and checks how daily-limit
 * changes are split. A lower limit is written to prefs at once, while a higher one opens a request
 * dialog. Back dismisses that dialog and resets the slider, and a sent request leaves the stored
 * limit as it was until the partner approves. The approval is made from the partner's session,
 * after which the app is expected to store the new value and clear the pending request id.
 */
package com.renrerio

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso
import androidx.test.core.app.ApplicationProvider
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LimitsTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A getter, so the preferences object is looked up on every use rather than once at
     * construction.
     */
    private val prefs get() = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)


    /**
     * Matches by substring, so a longer label such as "Czeka na zgodę partnera: 90 min" also
     * satisfies a wait for part of it; the wait times out after 10 s.
     */
    private fun waitText(text: String) = rule.waitUntil(timeoutMillis = 10000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Moves the daily-limit slider of the limits sheet to [minutes] and lets go. */
    private fun slide(minutes: Int) {
        // Sets the slider value directly through its semantics action, passing the minutes as the
        // float progress; no drag gesture is simulated.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(minutes.toFloat()) }
        rule.waitForIdle()
    }

    @Test fun tighteningAppliesAtOnceLooseningWaitsForThePartner() {
        // Kept for the check at the end: after pairing and approval, the second account's partner
        // list must hold exactly this value.
        val mom = account("mom")
        val code = runBlocking { FirebaseManager.generatePairingCode() }
        account("kid")
        runBlocking { FirebaseManager.acceptPairingCode(code) }
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        // Starting at 60 makes 30 a tightening and 90 and 120 loosenings.
        prefs.edit().putInt("daily_limit_minutes", 60).commit()
        prefs.edit().putBoolean("name_saved", true).commit()
        ActivityScenario.launch(MainActivity::class.java)
        waitText("Ustawienia")
        rule.onAllNodesWithText("Ustawienia").onFirst().performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Dzienny limit"))
        rule.onNodeWithText("Dzienny limit").performClick()
        waitText("60 min")
        // Tightening: saved at once, no request.
        slide(30)
        assertEquals(30, prefs.getInt("daily_limit_minutes", 0))
        // Leaving the request dialog with back puts the slider back, as "Anuluj" does.
        slide(120)
        waitText("Nowy limit: 120 min")
        // Back dismisses the dialog; neither its title nor a 120 min slider label may remain.
        Espresso.pressBack()
        rule.onNodeWithText("Nowy limit: 120 min").assertDoesNotExist()
        rule.onNodeWithText("120 min").assertDoesNotExist()
        // Loosening: the request dialog; sending it leaves the limit as it was.
        slide(90)
        waitText("Nowy limit: 90 min")
        rule.onNode(hasSetTextAction()).performTextInput("urodziny")
        rule.onNodeWithText("Wyślij do partnera").performClick()
        waitText("Czeka na zgodę partnera: 90 min")
        assertEquals(30, prefs.getInt("daily_limit_minutes", 0))
        // The sent request's id is stored under this key, and the partner approves by that id.
        val requestId = prefs.getString("pending_app_limit_change_request", null)!!
        // The partner approves; the watcher applies the new limit.
        runBlocking {
            FirebaseManager.logout(); FirebaseManager.login("mom@mail.example", "sekret1")
            FirebaseManager.approveRequest(requestId, 0)
            FirebaseManager.logout(); FirebaseManager.login("kid@mail.example", "sekret1")
        }
        // Runs pending main-thread work so the approval can reach the app before the waits below.
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitUntil(5000) { prefs.getInt("daily_limit_minutes", 0) == 90 }
        rule.waitUntil(5000) { rule.onAllNodesWithText("Czeka na zgodę", substring = true).fetchSemanticsNodes().isEmpty() }
        assertEquals(null, prefs.getString("pending_app_limit_change_request", null))
        assertEquals(listOf(mom), runBlocking { FirebaseManager.getPartnerUids() })
    }
}

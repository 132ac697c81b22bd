/*
 * Navigation tests that start MainActivity through ActivityScenario instead of composing screens
 * directly. launch prepares the language, sign-in state and first-run flags before each start. The
 * helpers then find text in the unmerged tree, tap the first match and press back through the
 * activity's dispatcher. The route test also relaunches the activity with a debug-only start-route
 * extra, and the invite test relaunches after clearing in-memory state, so each test reassigns
 * scenario and @After closes the last one.
 */
package com.renrerio

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.settings.getPrefs
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Navigation: the bottom bar tabs, every route of the Blokady screen, and an invite link opened signed out. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * An empty rule: activities come from ActivityScenario, and the rule is only used to find
     * nodes and wait.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Holds the activity currently running so back() and close() can reach it; tests that relaunch
     * reassign it.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /**
     * Prepares state before the activity starts. Signed in, the name counts as saved and, unless
     * firstRun is set, the goals count as set, so home skips its first-run prompts. Signed out,
     * any auth state from another test is cleared.
     */
    private fun launch(intent: Intent? = null, signedIn: Boolean = true, firstRun: Boolean = false) {
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        if (signedIn) {
            FirebaseAuth.getInstance().signInAnonymously()
            ctx.getPrefs().edit().putBoolean("name_saved", true).commit()
            // Home's first-run prompts are answered, so home shows its own content.
            if (!firstRun) ctx.getSharedPreferences("goals", 0).edit().putBoolean("set", true).commit()
        } else FirebaseAuth.getInstance().signOut()
        // Runs the tasks the auth calls queued on the main looper, so the activity starts with the
        // sign-in state already settled.
        shadowOf(Looper.getMainLooper()).idle()
        scenario = if (intent != null) ActivityScenario.launch(intent) else ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Matches substrings in the unmerged tree, so text inside merged buttons or longer labels
     * still counts as shown.
     */
    private fun waitFor(text: String) = rule.waitUntil(timeoutMillis = 5000) {
        rule.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) {
        waitFor(text)
        // Clicks the first node with the exact text, since a label can appear more than once, e.g.
        // a tab title and a heading.
        rule.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
        rule.waitForIdle()
    }

    /**
     * Sends back through the activity's own dispatcher, so the same handlers run as for a system
     * back press.
     */
    private fun back() { scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }

    private fun shows(text: String) = waitFor(text)

    /**
     * Walks the bottom bar and checks a line of content on each tab; Ustawienia is only checked by
     * the Statystyki content going away.
     */
    @Test fun signedInUserReachesEveryTab() {
        launch()
        shows("Podsumowanie dnia")
        click("Blokady"); shows("POLECANE")
        click("Statystyki"); shows("dni w limicie z rzędu")
        // The settings route is wired by another helper; until then only the Statystyki content goes.
        click("Ustawienia")
        rule.waitUntil(5000) { rule.onAllNodesWithText("dni w limicie z rzędu").fetchSemanticsNodes().isEmpty() }
        click("Start"); shows("Podsumowanie dnia")
    }

    /**
     * With the goals flag left unset, home opens "Jak to działa?"; OK dismisses it and stores that
     * it was shown.
     */
    @Test fun firstHomeVisitExplainsHowItWorksOnce() {
        launch(firstRun = true)
        shows("Jak to działa?")
        click("OK")
        rule.waitUntil(5000) { rule.onAllNodesWithText("Jak to działa?").fetchSemanticsNodes().isEmpty() }
        assertEquals(true, ctx.getSharedPreferences("home_setup", 0).getBoolean("how_it_works_shown", false))
    }

    /** With usage recorded, home asks the breaks question, then shows the rate intro, each once (the prompts after how-it-works). */
    @Test fun homeAsksAboutBreaksThenRateIntroOnceUsageIsRecorded() {
        // Stores one day of recorded usage for yesterday, e.g. key "19999" when today is epoch day
        // 20000, holding {"m": 30}, so home counts usage as recorded.
        ctx.getSharedPreferences("progress", 0).edit()
            .putString("days", org.json.JSONObject().put("${java.time.LocalDate.now().toEpochDay() - 1}", org.json.JSONObject().put("m", 30)).toString()).commit()
        launch()
        // The breaks question comes first, and OK records that it was asked.
        shows("Czas w porcjach")
        click("OK")
        rule.waitUntil(5000) { rule.onAllNodesWithText("Czas w porcjach").fetchSemanticsNodes().isEmpty() }
        assertEquals(true, ctx.getSharedPreferences("free_time_breaks", 0).getBoolean("asked", false))
        // Next in the chain: the paid-unlock rate intro, shown once.
        shows("Twoja stawka za minutę")
        click("Później")
        rule.waitUntil(5000) { rule.onAllNodesWithText("Twoja stawka za minutę").fetchSemanticsNodes().isEmpty() }
        assertEquals(true, ctx.getSharedPreferences("paid_unlock", 0).getBoolean("rate_intro_shown", false))
        shows("Podsumowanie dnia")
    }

    /** Each tile of Blokady opens its route; routes no tile reaches are opened as the start route. */
    @Test fun everyRouteShowsItsScreen() {
        launch()
        click("Blokady")
        // block_list: the installed-apps list with its search field.
        click("Aplikacje"); rule.waitUntil(5000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // POLECANE belongs to the Blokady screen, so zero matches confirms that screen was
        // replaced and not just covered.
        rule.onAllNodesWithText("POLECANE").assertCountEquals(0)
        back()
        // Tile label to a text that only its screen shows; the map keeps insertion order, so tiles
        // are visited top to bottom.
        val tiles = linkedMapOf(
            "Feed i Shorty" to "Feed i Shorts", "Strony" to "Zablokowane strony", "Skupienie" to "Lock In",
            "Detox" to "Do końca detoxu", "Godziny" to "Brak zablokowanych godzin.", "Nakładki" to "Blokowanie obszarów",
            "Czarno-biały ekran" to "Bez kolorów telefon mniej wciąga.", "Podzielony ekran" to "See",
        )
        for ((tile, text) in tiles) {
            // Lower tiles may lie beyond the visible area, so the list is scrolled to each one
            // before it is clicked.
            rule.onNode(hasScrollAction()).performScrollToNode(hasText(tile))
            click(tile); shows(text); back()
        }
        // Closed before the flag change, so each relaunch below starts a fresh activity that reads
        // its start route from the intent.
        scenario!!.close()
        // The start route is read from ui_route only in a debuggable build.
        ctx.applicationInfo.flags = ctx.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
        val routes = linkedMapOf(
            "content_filter" to "Filtr AI", "wallet" to "Portfel", "partner_approval" to "Dodaj partnera",
            "contact_invite" to "Zezwól na dostęp do kontaktów", "pairing" to "Wygeneruj kod", "focus" to "Lock In",
            "auth" to "Załóż konto", "community" to "Aktualności",
        )
        for ((route, text) in routes) {
            // Each route starts in its own activity with the preview and route extras; it is
            // closed as soon as its text shows.
            scenario = ActivityScenario.launch(Intent(ctx, MainActivity::class.java).putExtra("ui_preview", true).putExtra("ui_route", route))
            shows(text); scenario!!.close()
        }
    }

    /**
     * Opening the invite link while signed out must store the token and show the invite. After the
     * in-memory token is cleared, a plain launch must still show the invite, taken from the stored
     * token.
     */
    @Test fun inviteLinkSignedOutStoresTokenAndShowsInvite() {
        val token = "0123456789abcdef-42"
        // setClass makes the view intent explicit, so it goes to MainActivity and no chooser is
        // needed.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/scrollapps/?a=scrollfee&t=$token"))
            .setClass(ctx, MainActivity::class.java), signedIn = false)
        waitFor("Zostań partnerem")
        assertEquals(token, ctx.getSharedPreferences("renrerio_invite", Context.MODE_PRIVATE).getString("pending_token", null))
        // After a restart (state lost, token kept in prefs) a plain launch still opens the invite.
        scenario!!.close()
        // Clears only the in-memory value; the stored pending_token stays, which is what the
        // second launch has to read.
        app.settings.InviteTokenStore.pendingToken.value = null
        launch(signedIn = false)
        shows("Zostań partnerem")
    }
}

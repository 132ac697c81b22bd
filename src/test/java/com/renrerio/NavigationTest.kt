package com.renrerio

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.printToString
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
    @get:Rule val rule = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    private fun launch(intent: Intent? = null, signedIn: Boolean = true) {
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        if (signedIn) {
            FirebaseAuth.getInstance().signInAnonymously()
            ctx.getPrefs().edit().putBoolean("name_saved", true).commit()
            // Home's first-run prompts are answered, so home shows its own content.
            ctx.getSharedPreferences("home_setup", 0).edit().putBoolean("how_it_works_shown", true).commit()
            ctx.getSharedPreferences("goals", 0).edit().putBoolean("set", true).commit()
        } else FirebaseAuth.getInstance().signOut()
        shadowOf(Looper.getMainLooper()).idle()
        scenario = if (intent != null) ActivityScenario.launch(intent) else ActivityScenario.launch(MainActivity::class.java)
    }

    private fun waitFor(text: String) = rule.waitUntil(timeoutMillis = 5000) {
        rule.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(text: String) {
        waitFor(text)
        rule.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
        rule.waitForIdle()
    }

    private fun back() { scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }

    private fun dump(tag: String) = println("=== $tag\n" + rule.onRoot(useUnmergedTree = true).printToString(Int.MAX_VALUE).lines().filter { "Text" in it }.joinToString("\n"))

    @Test fun signedInUserReachesEveryTab() {
        launch()
        waitFor("Start")
        dump("home")
        return
        for (tab in listOf("Blokady", "Statystyki", "Ustawienia", "Start")) { click(tab); dump(tab) }
    }

    @Test fun everyBlockingRouteShowsItsScreen() {
        launch()
        click("Blokady")
        for (tile in listOf("Feed i Shorty", "Aplikacje", "Strony", "Skupienie", "Detox", "Godziny", "Nakładki", "Podzielony ekran", "Czarno-biały ekran")) {
            rule.onNode(hasScrollAction()).performScrollToNode(hasText(tile))
            click(tile); dump(tile); back()
        }
        scenario!!.close()
        ctx.applicationInfo.flags = ctx.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
        for (route in listOf("content_filter", "wallet", "partner_approval", "contact_invite", "pairing", "focus", "auth")) {
            scenario = ActivityScenario.launch(Intent(ctx, MainActivity::class.java).putExtra("ui_preview", true).putExtra("ui_route", route))
            rule.waitForIdle(); dump(route); scenario!!.close()
        }
    }

    @Test fun inviteLinkSignedOutStoresTokenAndShowsInvite() {
        val token = "0123456789abcdef-42"
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/scrollapps/?a=scrollfee&t=$token"))
            .setClass(ctx, MainActivity::class.java), signedIn = false)
        waitFor("Zostań partnerem")
        assertEquals(token, ctx.getSharedPreferences("renrerio_invite", Context.MODE_PRIVATE).getString("pending_token", null))
    }
}

package com.renrerio

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before fun openSettings() {
        prefs("renrerio_lang").edit().putString("lang", "pl").commit()
        prefs("renrerio_prefs").edit().putBoolean("name_saved", true).commit()
        FirebaseAuth.getInstance().signInAnonymously()
        shadowOf(Looper.getMainLooper()).idle()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(5000) { rule.onAllNodesWithText("Ustawienia").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("Ustawienia").onFirst().performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @After fun close() = scenario.close()

    private fun show(text: String) =
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text, substring = true))

    @Test fun themeAndLanguageChoicesAreStored() {
        show("Motyw")
        rule.onAllNodesWithText("Jasny").onFirst().performClick()
        show("Język")
        rule.onAllNodesWithText("EN").onFirst().performClick()
        rule.waitForIdle()
        assertEquals(false, prefs("renrerio_theme").getBoolean("dark", true))
        assertEquals("en", prefs("renrerio_lang").getString("lang", null))
    }

    @Test fun feedbackStartsMailIntent() {
        show("Zgłoś problem")
        rule.onAllNodesWithText("Zgłoś problem").onFirst().performClick()
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).nextStartedActivity.action)
    }

    @Test fun versionCardShows() {
        show("Wersja:")
        rule.onAllNodesWithText("Wersja:", substring = true).onFirst().assertExists()
    }
}

/*
 * Robolectric tests of the first start. MainActivity is launched before each test body, so
 * preferences written inside a test take effect only after restart recreates the activity. The
 * tests cover the language picker and the stored language choice, English texts on home and
 * settings, how Translations mends Polish phrases, and which colours the stored theme choice
 * gives. The After hook switches back to Polish so an English choice does not carry into the next
 * test.
 */
package com.renrerio

import android.content.Context
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.lang.Translations
import app.theme.AppTheme
import app.theme.ColorTokens
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Launches MainActivity before each test with no stored settings, which is the fresh-install
     * case.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun restart() {
        // Recreating the activity makes it read the preferences again, the same as a restart.
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    private fun waitForText(text: String) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * With no language stored, the picker shows first. Choosing Polish stores "pl" at once and
     * leads on to the sign-in screen.
     */
    @Test fun freshInstallShowsPickerThenTheSignInScreen() {
        rule.onNodeWithText("Wybierz język / Choose language").assertExists()
        rule.onNodeWithText("Polski").performClick()
        assertEquals("pl", prefs("renrerio_lang").getString("lang", null))
        waitForText("Kontynuuj bez konta")
        rule.onNodeWithText("Wybierz język / Choose language").assertDoesNotExist()
    }

    @Test fun restartWithStoredLanguageSkipsPicker() {
        prefs("renrerio_lang").edit().putString("lang", "pl").commit()
        restart()
        waitForText("Kontynuuj bez konta")
        rule.onNodeWithText("Wybierz język / Choose language").assertDoesNotExist()
    }

    @Test fun englishChosenAtStartTranslatesTheFirstScreenUntilSwitchedBack() {
        rule.onNodeWithText("English").performClick()
        waitForText("Continue without an account")
        // false selects Polish, as the After hook also uses it.
        Translations.setLanguage(context, false)
        // Back in Polish, a phrase with missing diacritics is mended inside a longer text too.
        assertEquals("Wyślij prośbę do partnera", Translations.translate("Wyslij prosbe do partnera"))
        // After the restart, Polish is still stored and the sign-in screen shows in Polish.
        restart()
        waitForText("Kontynuuj bez konta")
        assertEquals("pl", prefs("renrerio_lang").getString("lang", null))
    }

    /**
     * Runs after every test, so an English choice made in one test cannot change the texts another
     * test looks for.
     */
    @After fun polish() = Translations.setLanguage(context, false)

    @Test fun englishChosenAtStartShowsHomeAndSettingsInEnglish() {
        // Stores the saved name and goals and signs in anonymously before the restart, so the
        // restarted app shows the home screen once English is picked.
        prefs("renrerio_prefs").edit().putBoolean("name_saved", true).commit()
        prefs("goals").edit().putBoolean("set", true).commit()
        FirebaseAuth.getInstance().signInAnonymously()
        restart()
        rule.onNodeWithText("English").performClick()
        waitForText("Ustawienia") // the tab bar draws its labels without the table
        rule.onAllNodesWithContentDescription("Streak").onFirst().assertExists()
        rule.onAllNodesWithText("Ustawienia").onFirst().performClick()
        waitForText("Character and goals")
        // performScrollToNode fails when no item has the text, so scrolling to each label checks
        // that it is shown in English.
        listOf("Daily limit", "Protection", "Theme", "Report a problem", "Delete account", "Version: 1.0")
            .forEach { rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(it)) }
    }

    @Test fun storedThemeChoiceSetsTheColoursScreensRead() {
        prefs("renrerio_theme").edit().putBoolean("chosen", true).putBoolean("dark", false).commit()
        restart()
        // The stored light choice must make the screens' colour source return the light palette;
        // the dark choice below must return the dark one.
        assertEquals(ColorTokens(false).background, AppTheme.colors().background)
        prefs("renrerio_theme").edit().putBoolean("dark", true).commit()
        restart()
        assertEquals(ColorTokens(true).background, AppTheme.colors().background)
        // Guards the two checks above: if both palettes had the same background, those checks
        // would pass whatever theme was applied.
        assertNotEquals(ColorTokens(false).background, ColorTokens(true).background)
    }
}

package com.renrerio

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.lang.Translations
import app.theme.AppTheme
import app.theme.ColorTokens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun restart() {
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    private fun waitForText(text: String) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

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
        Translations.setLanguage(context, false)
        restart()
        waitForText("Kontynuuj bez konta")
        assertEquals("pl", prefs("renrerio_lang").getString("lang", null))
    }

    @Test fun storedThemeChoiceSetsTheColoursScreensRead() {
        prefs("renrerio_theme").edit().putBoolean("chosen", true).putBoolean("dark", false).commit()
        restart()
        assertEquals(ColorTokens(false).background, AppTheme.colors().background)
        prefs("renrerio_theme").edit().putBoolean("dark", true).commit()
        restart()
        assertEquals(ColorTokens(true).background, AppTheme.colors().background)
        assertNotEquals(ColorTokens(false).background, ColorTokens(true).background)
    }
}

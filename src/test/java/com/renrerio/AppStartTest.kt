package com.renrerio

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun lang() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE)

    @Test fun freshInstallShowsPickerAndStoresChoice() {
        rule.onNodeWithText("Wybierz język / Choose language").assertExists()
        rule.onNodeWithText("Polski").performClick()
        rule.waitForIdle()
        assertEquals("pl", lang().getString("lang", null))
        rule.onNodeWithText("Wybierz język / Choose language").assertDoesNotExist()
    }

    @Test fun restartWithStoredLanguageSkipsPicker() {
        lang().edit().putString("lang", "pl").commit()
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        rule.onNodeWithText("Wybierz język / Choose language").assertDoesNotExist()
    }
}

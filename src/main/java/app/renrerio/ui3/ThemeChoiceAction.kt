/*
 * Option-index callback: mode 0 passes whether the index is 1 to Translations.setLanguage, and any
 * other mode sets the theme, with index 0 meaning dark.
 */
package app.renrerio.ui3

import android.content.Context
import app.lang.Translations
import app.ui.ThemeState

internal class ThemeChoiceAction(
    private val context: Context,
    private val mode: Int,
) : (Int) -> Unit {
    override fun invoke(intValue: Int) {
        val index = intValue
        when (mode) {
        0 -> Translations.setLanguage(context, index == 1)
        else -> {
            val toDark = index == 0
            // The shared ThemeState is updated before the asynchronous apply, so the UI follows at
            // once.
            ThemeState.themeIsDark.value = toDark
            ThemeState.themeChosen.value = true
            context.getSharedPreferences("renrerio_theme", 0).edit()
                .putBoolean("dark", toDark).putBoolean("chosen", true).apply()
        }
        }
    }
}

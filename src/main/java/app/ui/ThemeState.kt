/*
 * The user's theme choice as Compose state, so AppTheme follows a switch at once. Stored in
 * renrerio_theme {dark, chosen} by the settings; load reads it back at start.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ThemeState {
    @JvmField
    val themeIsDark: MutableState<Boolean> = mutableStateOf(true)
    @JvmField
    val themeChosen: MutableState<Boolean> = mutableStateOf(false)

    fun load(context: Context) {
        val prefs = context.getSharedPreferences("renrerio_theme", Context.MODE_PRIVATE)
        themeChosen.value = prefs.getBoolean("chosen", false)
        themeIsDark.value = prefs.getBoolean("dark", true)
    }
}

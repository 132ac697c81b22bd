/* The app's one-time start work (StartupGate): the stored theme choice and language. */
package app.startup

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.lang.Translations
import app.ui.ThemeState

object AppStartup {
    /** Turns true once init has run. */
    val isReady = mutableStateOf(false)

    fun init(context: Context) {
        ThemeState.load(context)
        val lang = context.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).getString("lang", null)
        if (lang != null) Translations.loadLanguage(context, lang == "en")
        isReady.value = true
    }
}

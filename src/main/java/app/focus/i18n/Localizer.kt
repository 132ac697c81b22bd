/* The home screen's translator: the app's Polish-to-English table. */
package app.focus.i18n

import app.lang.Translations

object Localizer {
    fun translate(text: String): String = Translations.translate(text)
}

/*
 * Picks the Polish or the English text by the app's language (Translations).
 */
package i18n

import app.i18n.localized

object Localizer {
    fun localize(polish: String, english: String): String = localized(polish, english)
}

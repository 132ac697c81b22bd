/* Picks the Polish or the English text by the app language (Translations). */
package app.i18n

import app.lang.Translations

fun localized(polish: String, english: String): String = if (Translations.isEnabled()) english else polish

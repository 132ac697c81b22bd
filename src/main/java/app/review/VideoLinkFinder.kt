/*
 * Returns the first http or https URL in the text whose parsed host is a listed video site or a
 * subdomain of one.
 */
package app.review

import java.net.URI

// Wykrywanie linku wideo (TikTok/YouTube) w tekście — niezależna od Androida.
object VideoLinkFinder {

    private val URL_PATTERN = Regex("https?://[^\\s<>\"']+", RegexOption.IGNORE_CASE)
    private val VIDEO_HOSTS = listOf("tiktok.com", "youtube.com", "youtu.be")

    // Zwraca pierwszy wykryty link wideo (TikTok/YouTube) w tekście, albo null.
    // Linki, których host nie daje się odczytać, są pomijane.
    fun findVideoLink(text: CharSequence?): String? {
        if (text.isNullOrBlank()) return null
        for (m in URL_PATTERN.findAll(text)) {
            val url = m.value.trimEnd('.', ',', ';', ')')
            val host = try {
                URI(url).host?.lowercase()
            } catch (e: Exception) {
                null
            } ?: continue
            // The dot prefix lets "m.youtube.com" match but not "notyoutube.com".
            if (VIDEO_HOSTS.any { host == it || host.endsWith(".$it") }) return url
        }
        return null
    }
}

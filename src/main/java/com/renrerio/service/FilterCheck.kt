/*
 * Checks claimed text against on-screen text by matching normalized words. confirmedWords counts
 * how many five-character stems of the reason's words of four or more letters appear on the screen
 * once @handles are blanked. linkMatchesScreen decides whether a link fits the screen in three
 * steps: shared title words of five or more characters, then the author or nick found as a
 * letters-and-digits substring, and lastly hashtags when the title has no plain words. Both
 * functions pass all text through ValueJudge.normalize first.
 */
package com.renrerio.service

// ---------------- uzasadnienie faktem ----------------

// Słowo-to-rdzeń (4+ znaków): litery unicode (polskie też). Liczby/symbole pomijamy.
private val CLAIM_WORD = Regex("\\p{L}{4,}")
private val HANDLE = Regex("@[\\p{L}\\p{N}_.]+")

/**
 * Ile słów z reasona (ich rdzeni: pierwszych 5 znaków) faktycznie stoi na ekranie
 * (po normalizacji, z ekranu usunięte @handle).
 */
internal fun confirmedWords(reason: String, screenText: String): Int {
    val screen = ValueJudge.normalize(screenText).replace(HANDLE, " ")
    // Stems go into a set, so a word repeated in the reason counts only once.
    val words = CLAIM_WORD.findAll(ValueJudge.normalize(reason)).map { it.value.take(5) }.toSet()
    // contains is a substring test, so a stem also matches any longer screen word that contains
    // it.
    return words.count { screen.contains(it) }
}

// ---------------- zgodność linka z ekranem ----------------

private val TITLE_WORD = Regex("[\\p{L}\\p{N}]{5,}")
private val TAG = Regex("#[\\p{L}\\p{N}_]+")
private val TAG_OR_HANDLE = Regex("[#@][\\p{L}\\p{N}_.]+")

/**
 * Czy tekst ekranu pasuje do linka.
 *
 * [screenText] = tekst ekranu, [title] = tytuł linka. Trafienie, gdy co najmniej dwa
 * słowa (5+ znaków) z tytułu linka stoją na ekranie, albo jedno takie słowo i autor
 * lub nick (5+ liter/cyfr) widoczny na ekranie jako podciąg. Gdy tytuł nie ma takich
 * słów, a autor/nick jest na ekranie, decydują tagi z tytułu.
 */
internal fun linkMatchesScreen(author: String, nick: String, title: String, screenText: String): Boolean {
    val screen = ValueJudge.normalize(screenText)
    // Screens with fewer than 20 normalized characters never match.
    if (screen.length < 20) return false
    // Ekran tylko z liter i cyfr — autor/nick szukany w nim jako podciąg.
    val screenCompact = screen.filter { it.isLetterOrDigit() }
    // Tags and handles are blanked first, so they never count as shared words.
    val screenNoPunct = TITLE_WORD.findAll(TAG_OR_HANDLE.replace(screen, " "))
        .map { it.value }.toSet()
    // Names shorter than five letters or digits are ignored.
    val nickOnScreen = listOfNotNull(author, nick)
        .map { ValueJudge.normalize(it).filter { c -> c.isLetterOrDigit() } }
        .filter { it.length >= 5 }
        .any { screenCompact.contains(it) }
    val title01 = ValueJudge.normalize(title)
    // Only the first 12 distinct title words are compared.
    val titleNoPunct = TITLE_WORD.findAll(TAG_OR_HANDLE.replace(title01, " "))
        .map { it.value }
        .distinct()
        .take(12)
        .toList()
    val commonWords = titleNoPunct.count { it in screenNoPunct }
    if (commonWords >= 2) return true
    if (commonWords >= 1 && nickOnScreen) return true

    // Tagi z tytułu: muszą być co najmniej dwa, a na ekranie musi stać min(3, ich liczba).
    if (titleNoPunct.isEmpty() && nickOnScreen) {
        val titleTags = TAG.findAll(title01).map { it.value }.distinct().take(8).toList()
        val screenTags = TAG.findAll(screen).map { it.value }.toSet()
        if (titleTags.size >= 2) {
            val truTagi = titleTags.count { it in screenTags }
            val wymagane = minOf(3, titleTags.size)
            if (truTagi >= wymagane) return true
        }
    }
    return false
}

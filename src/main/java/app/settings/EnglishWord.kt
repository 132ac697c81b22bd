package app.settings

/** An English word with its Polish translation, an example sentence and a difficulty level. */
data class EnglishWord(
    val en: String,
    val pl: String,
    val example: String,
    val level: Int = 2
) {
    /** Identity for de-duplication: the English text, case-insensitive. */
    fun key(): String = en.lowercase()

    companion object {
        /** Idioms and connectives are harder: the same entry at level 3. */
        fun derived(e: EnglishWord): EnglishWord = e.copy(level = 3)
    }
}

/** The vocabulary lists' name for an entry. */
typealias WordEntry = EnglishWord

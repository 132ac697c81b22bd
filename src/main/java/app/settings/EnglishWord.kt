package app.settings

/** An English word with its Polish translation, an example sentence and a difficulty level. */
data class EnglishWord(
    val en: String,
    val pl: String,
    val example: String,
    val level: Int = 2
)

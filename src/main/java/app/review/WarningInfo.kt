package app.review

// Zunifikowany model ostrzeżenia: tytuł, kod, współczynnik, komunikat,
// opcjonalny link, domena i powód oraz informacja, czy można je zamknąć.
class WarningInfo(
    val title: String?,
    val code: String,
    val ratio: Float,
    val message: String,
    val link: String?,
    val domain: String?,
    val reason: String?,
    val dismissible: Boolean
)

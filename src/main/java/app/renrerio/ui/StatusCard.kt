package app.renrerio.ui

/** Dane karty statusu: stan, tytul i opcjonalny podtytul. */
class StatusCard(
    val enabled: Boolean?,
    val title: String,
    val subtitle: String?,
)

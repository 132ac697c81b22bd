package app.renrerio.ui

/** Pozycja listy: ustawienie, jego etykieta i ikona. */
class LabeledItem(
    val setting: ToggleSetting,
    val label: String,
    val icon: i0.g_2,
)

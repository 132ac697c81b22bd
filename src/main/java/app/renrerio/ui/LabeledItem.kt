package app.renrerio.ui

import androidx.compose.ui.graphics.ImageBitmap

/** Pozycja listy: ustawienie, jego etykieta i ikona. */
class LabeledItem(
    val setting: PackageGroup,
    val label: String,
    val icon: ImageBitmap,
)

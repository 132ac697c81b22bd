package howto

import androidx.compose.ui.graphics.Color

/** Colours of the how-it-works demo drawing, taken from the theme by HowToDemo. */
class HowToPalette(
    val background: Color,
    val surface: Color,
    val highlight: Color,
    val muted: Color,
    val accent: Color,
    val onAccent: Color,
    val pulse: Color,
    val pointer: Color,
    val bar: Color,
)

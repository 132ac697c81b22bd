package ai.onnxruntime

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.ColorTokens

/** The a_2 spacer helper under the name the settings rows call it by: a gap, then the theme colours. */
object SpacedColors {
    @Composable
    fun spaceAndColors(modifier: Modifier, spacing: Float): ColorTokens = d(modifier, spacing)
}

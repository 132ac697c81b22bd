/* The two row tints of the settings sections, taken from the app theme. */
package app.renrerio.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

object AppPalette {
    class Colors(val accentColor: Color, val secondaryColor: Color)

    @Composable
    fun current(): Colors = Colors(AppTheme.colors().accent, AppTheme.colors().secondary)
}

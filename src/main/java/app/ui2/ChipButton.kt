package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.lang.Translations
import app.theme.AppTheme

/** The kit's chip button filled with [containerColor]. */
@Composable
fun ChipButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true,
               containerColor: Color = AppTheme.colors().primary) =
    app.promise.ChipButton(Translations.translate(text), onClick, modifier, enabled, color = containerColor)

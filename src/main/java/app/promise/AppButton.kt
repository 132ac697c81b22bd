package app.promise

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.pressable

/**
 * The chips' button: a rounded box filled with [fill] and outlined with [border]; a [glowAlpha]
 * above 0 adds an accent glow under it. Taps are ignored while [enabled] is false.
 */
@Composable
fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    fill: Brush,
    border: Brush,
    glowAlpha: Float = 0f,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    val glow = AppTheme.colors().glow.copy(alpha = glowAlpha)
    Box(
        modifier
            .then(if (glowAlpha > 0f) Modifier.shadow(12.dp, shape, ambientColor = glow, spotColor = glow) else Modifier)
            .clip(shape).background(fill).border(1.5.dp, border, shape)
            .pressable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

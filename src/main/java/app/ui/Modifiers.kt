/*
 * The kit's modifiers: a press that shrinks the element while held (under the several names
 * screens use for it), the rounded card surface and the screen background.
 */
package app.ui

import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** Click without ripple; the element scales to [pressedScale] while pressed. */
fun Modifier.pressable(
    enabled: Boolean = true,
    pressedScale: Float = 0.96f,
    scale: Float = pressedScale,
    haptic: Boolean = false,
    onClick: () -> Unit,
): Modifier = composed {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val s by animateFloatAsState(if (pressed && enabled) scale else 1f, spring(dampingRatio = 0.6f, stiffness = 600f), label = "press")
    val view = LocalView.current
    graphicsLayer { scaleX = s; scaleY = s }
        .clickable(source, null, enabled) {
            if (haptic) view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            onClick()
        }
}

fun Modifier.pressClickable(enabled: Boolean = true, pressedScale: Float = 0.96f, onClick: () -> Unit) =
    pressable(enabled, pressedScale, onClick = onClick)

fun Modifier.pressClick(enabled: Boolean = true, pressedScale: Float = 0.97f, onClick: () -> Unit) =
    pressable(enabled, pressedScale, onClick = onClick)

fun Modifier.bounceClick(scale: Float = 0.94f, pressedScale: Float = scale, onClick: () -> Unit) =
    pressable(true, pressedScale, haptic = true, onClick = onClick)

fun Modifier.softClickable(onClick: () -> Unit) = pressable(true, 0.98f, onClick = onClick)

fun Modifier.clickableScaled(enabled: Boolean = true, scale: Float = 0.96f, onClick: () -> Unit) = pressable(enabled, scale, onClick = onClick)

/** Rounded card: clip, fill and a 1dp outline, in the theme's card colours unless given. */
fun Modifier.surfaceCard(
    background: Color = AppTheme.colors().surface,
    border: Color = AppTheme.colors().border,
    cornerRadius: Dp = 20.dp,
): Modifier {
    val shape = RoundedCornerShape(cornerRadius)
    return clip(shape).background(background).border(1.dp, border, shape)
}

fun Modifier.cardSurface(cornerRadius: Dp = 20.dp) = surfaceCard(cornerRadius = cornerRadius)

fun Modifier.cardSurface(cornerRadius: Int) = surfaceCard(cornerRadius = cornerRadius.dp)

fun Modifier.cardBackground(background: Color, border: Color, cornerRadius: Dp) = surfaceCard(background, border, cornerRadius)

/** The screens' background: a soft vertical gradient from the theme background. */
fun screenBackground(): Brush {
    val c = AppTheme.colors()
    return Brush.verticalGradient(listOf(c.bg2, c.background))
}

/** The raised panel of explainer cards: surface fill, outline and 22dp corners. */
fun Modifier.panel() = surfaceCard(cornerRadius = 22.dp)

/* Small UI helpers of the home screen: card surface, press-bounce click, tick haptic, counter. */
package app.focus.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import app.focus.theme.palette

/** Rounded card background in the palette's surface colour. */
fun Modifier.cardSurface(cornerRadius: Dp): Modifier = composed {
    clip(RoundedCornerShape(cornerRadius)).background(palette().surface)
}

/** Click that shrinks the element to pressedScale while pressed and springs back on release. */
fun Modifier.bounceClick(pressedScale: Float = 0.95f, onClick: () -> Unit): Modifier = composed {
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val scale by animateFloatAsState(if (pressed) pressedScale else 1f, spring(dampingRatio = 0.5f, stiffness = 1500f), label = "bounce")
    graphicsLayer {
        scaleX = scale
        scaleY = scale
    }.clickable(interactionSource = interaction, indication = null, onClick = onClick)
}

/** Light tick haptic. */
fun performTick(view: View) {
    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
}

/** A number that counts up or down to its new value. */
@Composable
fun AnimatedCounter(value: Int, style: TextStyle, modifier: Modifier = Modifier) {
    val shown by animateIntAsState(value, tween(600), label = "counter")
    Text(text = shown.toString(), modifier = modifier, style = style)
}

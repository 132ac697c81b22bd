/*
 * Waits index × 12 ms, so item 10 starts 120 ms after item 0. It then springs to 1, and because
 * damping 0.6 is below 1, the value overshoots before settling.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

suspend fun delayedScaleIn(
    index: Int,
    animatable: Animatable<Float, AnimationVector1D>
) {
    delay(index * 12L)
    animatable.animateTo(1f, spring(0.6f, 420f))
}

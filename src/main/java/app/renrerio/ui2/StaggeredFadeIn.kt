/*
 * Animates toward the target alpha over 900 ms with fast-out-slow-in easing, after a start delay
 * that grows with the item index.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

suspend fun staggeredFadeIn(
    index: Int,
    animatable: Animatable<Float, AnimationVector1D>,
    targetAlpha: Float
) {
    // Each item waits 500 ms plus 90 ms per index, so index 3 starts at 770 ms.
    delay(500L + index * 90L)
    animatable.animateTo(targetAlpha, tween(900, 0, FastOutSlowInEasing))
}

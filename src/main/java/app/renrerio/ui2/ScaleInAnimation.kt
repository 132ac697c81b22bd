/*
 * Waits 120 ms plus 80 ms per index, so index 2 starts at 280 ms. It then springs to 1 with
 * damping 0.75 and stiffness 200.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

suspend fun scaleInAnimation(
    index: Int,
    animatable: Animatable<Float, AnimationVector1D>
) {
    delay(120L + index * 80L)
    animatable.animateTo(1f, spring(0.75f, 200f))
}

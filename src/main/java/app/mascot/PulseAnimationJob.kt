/*
 * Loops until cancelled: it rises to 1 in 70 ms, eases back to 0 in 110 ms, then waits a random
 * 2 to 5 s before the next pulse.
 */
package app.mascot

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay
import kotlin.random.Random

suspend fun Animatable<Float, AnimationVector1D>.PulseAnimationJob() {
    delay(Random.nextLong(2_000L, 5_000L))
    animateTo(1f, tween(70))
    while (true) {
        animateTo(0f, tween(110))
        delay(Random.nextLong(2_000L, 5_000L))
        animateTo(1f, tween(70))
    }
}

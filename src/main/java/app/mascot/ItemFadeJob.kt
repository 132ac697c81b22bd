/*
 * Resets the receiver to 0, rises to 1 in 190 ms, then springs back to 0 with damping 0.4, which
 * overshoots before settling.
 */
package app.mascot

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

suspend fun Animatable<Float, AnimationVector1D>.ItemFadeJob() {
    snapTo(0f)
    animateTo(1f, tween(190, easing = FastOutSlowInEasing))
    animateTo(0f, spring(0.4f, 260f))
}

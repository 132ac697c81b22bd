/*
 * Bounces one entry of items: it resets to 0, rises to 1 in 170 ms, then springs back with damping
 * 0.35 so it overshoots. index must be valid.
 */
package app.mascot

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

suspend fun ItemBounceJob(items: List<Animatable<Float, AnimationVector1D>>, index: Int) {
    items[index].snapTo(0f)
    items[index].animateTo(1f, tween(170, easing = FastOutSlowInEasing))
    items[index].animateTo(0f, spring(0.35f, 300f))
}

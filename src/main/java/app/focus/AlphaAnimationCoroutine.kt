/*
 * Suspends while alpha animates to target, converted to Float, over 750 ms with easing s.B_2.a,
 * and returns once the animation ends.
 */
package app.focus

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateAlpha(alpha: Animatable<Float, AnimationVector1D>, target: Int) {
    alpha.animateTo(
        targetValue = target.toFloat(),
        animationSpec = tween(
            durationMillis = 750,
            easing = androidx.compose.animation.core.FastOutSlowInEasing,
        ),
    )
}

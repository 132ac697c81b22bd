/*
 * Follows the same staggered reveal shape as revealAnimation, but with a 60 ms step and the
 * medium-bouncy damping preset.
 */
package app.renrerio.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

suspend fun delayedSpringAnimation(index: Int, animatable: Animatable<Float, AnimationVector1D>) {
    // Index 3 waits 180 ms before springing.
    delay(index * 60L)
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMediumLow,
        ),
    )
}

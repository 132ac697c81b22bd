/*
 * Springs the Animatable to 1f with damping ratio 0.45, which overshoots and bounces, and
 * stiffness 400, suspending until it settles or is interrupted.
 */
package app.symevan

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.AnimateScaleCoroutine(
    scale: Animatable<Float, AnimationVector1D>
) {
    scale.animateTo(
        1f,
        spring(0.45f, 400f)
    )
}

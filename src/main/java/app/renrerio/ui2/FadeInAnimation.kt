package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

/**
 * Springs to 1 straight away with damping 0.82 and stiffness 400. A damping ratio below 1 allows a
 * slight overshoot.
 */
suspend fun fadeInAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1f, spring(0.82f, 400f))
}

/*
 * Springs an Animatable to 1 with damping 0.42, below 1, so it overshoots and bounces before
 * settling, slowly because of the low stiffness.
 */
package app.renrerio.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

suspend fun springBounceAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(
        targetValue = 1f,
        animationSpec = spring(
            dampingRatio = 0.42f,
            stiffness = Spring.StiffnessLow,
        ),
    )
}

/*
 * Animates the value from wherever it currently is up to 1 over 900 ms with fast-out-slow-in
 * easing, and suspends until the animation finishes.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun pulseAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.animateTo(1f, tween(900, 0, FastOutSlowInEasing))
}

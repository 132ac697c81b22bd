/*
 * Snaps the value to 0 and then animates to 1 over 850 ms, so every call replays the full pulse
 * regardless of the current value.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

suspend fun resetPulseAnimation(animatable: Animatable<Float, AnimationVector1D>) {
    animatable.snapTo(0f)
    animatable.animateTo(1f, tween(850, 0, FastOutSlowInEasing))
}

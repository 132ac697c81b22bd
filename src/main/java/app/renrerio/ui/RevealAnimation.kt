/*
 * Provides the per-row entrance used by InsightSheetContent, delaying by position and then
 * springing an Animatable to 1.
 */
package app.renrerio.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

// Staggered spring-in of the list item at [index].
suspend fun revealAnimation(index: Int, animatable: Animatable<Float, AnimationVector1D>) {
    // Index 4 waits 280 ms; index 0 starts at once.
    delay(index * 70L)
    animatable.animateTo(
        1f,
        spring<Float>(
            dampingRatio = 0.6f,
            stiffness = Spring.StiffnessMediumLow,
        ),
    )
}

/*
 * Plays a confirm haptic, then shakes by animating through shrinking offsets of alternating sign
 * and settles at 0.
 */
package app.mascot

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import app.promise.hapticConfirm

internal class ShakeAnimator(
    private val view: View,
    private val animatable: Animatable<Float, AnimationVector1D>
) {

    suspend fun run() {
        hapticConfirm(view)
        val offsets = listOf(10f, -8f, 6f, -4f, 0f)
        offsets.forEach {
            // Each animateTo suspends until it ends, so the five 45 ms steps run in order, about
            // 225 ms in all.
            animatable.animateTo(it, tween(45))
        }
    }
}

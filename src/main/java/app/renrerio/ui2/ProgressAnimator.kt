/*
 * Waits longer when there are more days, then animates the chart's progress to target.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal class ProgressAnimator(private val days:Int,private val progressState: Animatable<Float, *>,private val target:Float) {
	suspend fun animate() {
		// Seven days waits 630 ms before the 850 ms tween begins.
		delay(days*90L)
		progressState.animateTo(target, tween(850, easing = androidx.compose.animation.core.FastOutSlowInEasing))
	}
}

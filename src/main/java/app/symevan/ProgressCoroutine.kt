/*
 * Fills the hold progress from its current value to 1 over durationMs, then completes the hold.
 */
package app.symevan

import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ProgressCoroutine(
    private val durationMs: Int,
    private val capState: MutableFloatState,
    private val view: View,
    private val scope: CoroutineScope,
    private val label: MutableState<Boolean>,
    private val onFinished: MutableState<Boolean>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The start time is moved back by the part already filled, so filling continues where it
        // was. Example: a duration of 1500 ms at progress 0.4 gives a start time 600 ms ago.
        var alphaProgress = System.currentTimeMillis() - (capState.floatValue * durationMs).toLong()
        while (true) {
            // Progress is recomputed from wall-clock time on each 16 ms tick rather than added to,
            // so a late frame does not slow the fill.
            val progress = ((System.currentTimeMillis() - alphaProgress).toFloat() / durationMs)
                .coerceIn(0f, 1f)
            capState.floatValue = progress
            if (progress >= 1f) break
            delay(16)
        }
        completeHold(view, scope, label, capState, onFinished)
    }
}

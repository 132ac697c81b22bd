/*
 * Handles one press on the hold-to-pay control. It clears idle, gives haptic feedback and starts
 * the fill in scope, then waits for release. If the press ends before the fill completes, it
 * cancels the fill and starts the drain.
 */
package app.symevan

import android.view.View
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import app.promise.hapticTick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VisibilityWatcher(
    private val view: View,
    private val scope: CoroutineScope,
    private val label: MutableState<Boolean>,
    private val idle: MutableState<Boolean>,
    private val durationMs: Int,
    private val capState: MutableFloatState,
    private val onFinished: MutableState<Boolean>,
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(p1: PressGestureScope, p2: Offset) {
        // A press after completion does nothing, so the fill is never restarted.
        if (label.isHoldDone()) return
        idle.value = false
        hapticTick(view)
        // The fill runs in the outer scope, not the gesture, so it keeps running while
        // tryAwaitRelease suspends, and it can be cancelled separately.
        val alphaProgress = scope.launch {
            ProgressCoroutine(durationMs, capState, view, scope, label, onFinished).invoke()
        }
        p1.tryAwaitRelease()
        // Released before the hold completed: stop filling and drain the progress back
        if (!label.isHoldDone()) {
            alphaProgress.cancel()
            idle.value = true
            scope.launch { DrainCoroutine(capState, label).invoke() }
        }
    }
}

/*
 * Pacing is derived from target, so long counts step faster and tick haptics less often.
 */
package app.renrerio.ui

import app.promise.hapticConfirm
import app.promise.hapticTick
import android.view.View
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

// Counts [value] from 1 up to [target], with a haptic tick every few steps and a confirm at the end.
suspend fun countUpAnimation(target: Int, view: View, value: MutableIntState) {
    if (target <= 0) return
    delay(250L)
    // Target 100 gives 16 ms per step; target 5 gives 110 ms.
    val stepDelay = (900L / target).coerceIn(16L, 110L)
    // Target 100 ticks on every 5th step.
    val hapticEvery = if (target > 40) target / 20 else 1
    for (i in 1..target) {
        value.intValue = i
        if (i % hapticEvery == 0) hapticTick(view)
        if (i < target) delay(stepDelay)
    }
    hapticConfirm(view)
}

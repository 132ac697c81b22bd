/*
 * Animates the hold progress back toward zero after an early release, stopping as soon as the hold
 * is marked done.
 */
package app.symevan

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DrainCoroutine(
    private val label: MutableFloatState,
    private val view: MutableState<Boolean>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        while (label.floatValue > 0f && !view.isHoldDone()) {
            // Each 16 ms step removes 0.08, so a full bar empties in 13 steps, about 208 ms.
            label.floatValue = (label.floatValue - 0.08f).coerceAtLeast(0f)
            delay(16)
        }
    }
}

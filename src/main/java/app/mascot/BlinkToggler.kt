/*
 * Flips the visibility flag every 2.6 seconds until the calling coroutine is cancelled, since run
 * never returns.
 */
package app.mascot

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class BlinkToggler(private val visible: MutableState<Boolean>) {

    suspend fun run(): Nothing {
        while (true) {
            delay(2600L)
            visible.value = !visible.value
        }
    }
}

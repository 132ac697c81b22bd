/*
 * Tells the blocking side that the overlay rules changed. Each signal bumps a change counter;
 * nothing in the build reads it yet.
 */
package app.blocker

import kotlinx.coroutines.flow.MutableStateFlow

object BlockerService {
    private val signals = MutableStateFlow(0L)

    fun signalRefresh() {
        signals.value = signals.value + 1
    }
}

/*
 * Tells the blocking side that the overlay rules changed. Each signal bumps [refreshes]; whatever
 * draws the covers collects it and reloads the rules from FocusPrefs.
 */
package app.blocker

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object BlockerService {
    private val signals = MutableStateFlow(0L)

    /** Counts the changes so far; a new value means "reload the rules". */
    val refreshes: StateFlow<Long> get() = signals

    fun signalRefresh() {
        signals.value = signals.value + 1
    }
}

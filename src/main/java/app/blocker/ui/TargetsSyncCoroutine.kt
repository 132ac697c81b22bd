/*
 * Loops forever, copying the stored filter targets into Compose state every second, until its
 * coroutine is cancelled.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

/** Co sekundę wczytuje wybrane cele filtra; wartość spoza 1..3 daje 3. */
suspend fun TargetsSyncCoroutine(
    context: Context,
    targetsState: MutableIntState,
) {
    while (true) {
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        val stored = prefs.getInt("content_filter_targets", 3)
        // No clamping here: an invalid 0 or 7 falls back to 3, not to the nearest bound.
        targetsState.intValue = if (stored in 1..3) stored else 3
        delay(1_000)
    }
}

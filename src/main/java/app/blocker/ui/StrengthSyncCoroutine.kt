/*
 * Loops forever, copying the filter strength and the per-app strength map from preferences into
 * Compose state every second, until its coroutine is cancelled.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Co sekundę wczytuje siłę filtra i ustawienia apek z preferencji. */
suspend fun StrengthSyncCoroutine(
    strengthState: MutableIntState,
    appsState: MutableState<Map<String, Int>>,
    context: Context,
) {
    while (true) {
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        // Stored values outside 0..2 are clamped, so a stored 5 shows as 2.
        strengthState.intValue = prefs.getInt("content_filter_strength", 1).coerceIn(0, 2)
        appsState.value = loadSelectedApps(context)
        delay(1_000)
    }
}

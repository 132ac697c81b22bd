/*
 * Polls the shared preferences once per second and copies each value into the Compose state
 * holders it was given, so a screen that collects them redraws with current settings. It is meant
 * to run inside a coroutine tied to that screen, and cancelling that coroutine is the only way it
 * ends.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.renrerio.ui.FocusPrefs
import kotlinx.coroutines.delay

class PreferencesLoader(private val context: Context, private val lastUpdateMillisState: MutableLongState, private val appIdState: MutableIntState, private val filterBubbleState: MutableState<Boolean>, private val contentWarnSecondsState: MutableIntState, private val pendingState: MutableState<Boolean>, private val shareBlockState: MutableState<Boolean>, private val valueAllowState: MutableState<Boolean>, private val appNameState: MutableState<String?>) {
    /**
     * Never returns normally; delay is the suspension point where cancellation takes effect.
     */
    suspend fun loop() {
        // Re-reads the preferences once per second until the coroutine is cancelled
        while (true) {
            val time = System.currentTimeMillis()
            // Written first on each pass, so readers can tell when the other states were last
            // refreshed.
            lastUpdateMillisState.longValue = time
            appIdState.intValue = FocusPrefs.getAppId(context)
            filterBubbleState.value = FocusPrefs.prefs(context).getBoolean("filter_bubble_enabled", true)
            // Clamped to the picker's range: a stored 15 becomes 10, a stored 2 becomes 3, and a
            // missing key gives 7.
            contentWarnSecondsState.intValue = FocusPrefs.prefs(context).getInt("content_warn_seconds", 7).coerceIn(3, 10)
            // Cleared on every pass, so any true value set elsewhere lasts at most about a second.
            pendingState.value = false
            shareBlockState.value = FocusPrefs.prefs(context).getBoolean("content_filter_share_block", true)
            valueAllowState.value = FocusPrefs.prefs(context).getBoolean("content_filter_value_allow", true)
            // Becomes null whenever currentApp returns null.
            appNameState.value = FocusPrefs.currentApp(context)?.second
            delay(1000L)
        }
    }
}

/*
 * Builds the click handler that either cancels or schedules turning breaks off, by editing the
 * free_time_breaks preferences and then calling loadState with the given states.
 */
package app.freetime

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

/**
 * With [allowDirect] the pending turn-off is cleared; otherwise the turn-off
 * is scheduled from the current time, uptime and boot count.
 */
internal fun BreaksDisableAction(
    context: Context,
    enabledState: MutableState<Boolean>,
    canEdit: MutableState<Boolean>,
    remainingMinutes: MutableLongState,
    requestId: MutableState<String?>,
    allowDirect: Boolean,
): () -> Unit {
    return {
        if (allowDirect) {
            context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
                .edit()
                .remove("off_at")
                .remove("off_uptime")
                .remove("off_boot")
                .remove("off_request")
                .apply()
            loadState(context, enabledState, canEdit, remainingMinutes, requestId)
        } else {
            // SystemClock.elapsedRealtime restarts at each boot, so the boot count is stored with
            // it to tie the uptime to one boot; if the setting is missing or cannot be read, 0 is
            // stored.
            val bootCount = try {
                Settings.Global.getInt(context.contentResolver, "boot_count", 0)
            } catch (_: Exception) {
                0
            }
            // The on key is left untouched here; this branch records only the start of the
            // turn-off.
            context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
                .edit()
                .putLong("off_at", System.currentTimeMillis())
                .putLong("off_uptime", SystemClock.elapsedRealtime())
                .putInt("off_boot", bootCount)
                .apply()
            loadState(context, enabledState, canEdit, remainingMinutes, requestId)
        }
    }
}

/*
 * Builds click handlers that edit the free_time_breaks preferences and then re-sync the caller's
 * Compose states through loadState. Each factory returns a lambda, so nothing runs until it is
 * invoked, and each lambda captures the states it is given. The enable path clears any pending
 * turn-off before writing on, then reloads and closes the dialog. The reload and reset variants
 * only reload, with a flag raised after the reload or a state cleared before it.
 */
package app.freetime

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.pairing.setFlag

internal fun BreaksEnableAction(
    context: Context,
    enabledState: MutableState<Boolean>,
    tokenState: MutableState<Boolean>,
    remainingMinutes: MutableLongState,
    partnerState: MutableState<String?>,
    dialogOpen: MutableState<Boolean>,
): () -> Unit {
    return {
        // Removing the off_* keys first drops any scheduled turn-off or partner request, so
        // enabling starts from an empty schedule.
        context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
            .edit()
            .remove("off_at")
            .remove("off_uptime")
            .remove("off_boot")
            .remove("off_request")
            .apply()
        // apply() updates the in-memory preferences at once even though the disk write is
        // asynchronous, so loadState below already sees both edits.
        context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("on", true)
            .apply()
        loadState(context, enabledState, tokenState, remainingMinutes, partnerState)
        // The dialog closes only after the states have been reloaded.
        setFlag(dialogOpen, false)
    }
}

/** Reloads the breaks state and raises the given flag. */
internal fun BreaksReloadAction(
    context: Context,
    enabledState: MutableState<Boolean>,
    tokenState: MutableState<Boolean>,
    remainingMinutes: MutableLongState,
    partnerState: MutableState<String?>,
    flagState: MutableState<Boolean>,
): () -> Unit {
    return {
        loadState(context, enabledState, tokenState, remainingMinutes, partnerState)
        // The flag is raised after the reload, so anything reacting to it sees the reloaded
        // states.
        setFlag(flagState, true)
    }
}

/** Clears the given state and reloads the breaks state. */
internal fun BreaksResetAction(
    activeState: MutableState<Boolean>,
    context: Context,
    enabledState: MutableState<Boolean>,
    tokenState: MutableState<Boolean>,
    remainingMinutes: MutableLongState,
    partnerState: MutableState<String?>,
): () -> Unit {
    return {
        // The state is cleared before reloading, so loadState runs with activeState already false.
        activeState.value = false
        loadState(context, enabledState, tokenState, remainingMinutes, partnerState)
    }
}

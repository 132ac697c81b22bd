/*
 * Shows a snackbar with the limit the partner approved, suspending until it is dismissed.
 */
package app.blocklist

import androidx.compose.material3.SnackbarHostState

/**
 * Callback: limit change approved.
 */
class LimitChangeApprovedAction(
    private val newLimit: Int,
    private val messageSink: SnackbarHostState
) {
    suspend operator fun invoke() {
        // Zero or negative means no limit: 45 gives "45 min", 0 gives "brak".
        val limitDisplay = if (newLimit > 0) "$newLimit min" else "brak"
        messageSink.showSnackbar("Partner zatwierdzil nowy limit: $limitDisplay")
    }
}

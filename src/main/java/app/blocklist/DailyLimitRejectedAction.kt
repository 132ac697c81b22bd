/*
 * Reports a rejected daily limit request in a snackbar, using the partner's reason when present.
 */
package app.blocklist

import androidx.compose.material3.SnackbarHostState

/**
 * Callback: daily limit enable request rejected.
 */
class DailyLimitRejectedAction(
    private val messageSink: SnackbarHostState,
    private val reason: String
) {
    suspend operator fun invoke() {
        // Whitespace-only reasons are treated as missing, giving the generic daily limit message
        // instead.
        val errorMessage = if (reason.isNotBlank()) {
            "Partner odrzucil: $reason"
        } else "Partner odrzucil prosbe o wlaczenie limitu"
        messageSink.showSnackbar(errorMessage)
    }
}

/*
 * Reports a rejected limit change in a snackbar, using the partner's reason when present.
 */
package app.blocklist

import androidx.compose.material3.SnackbarHostState

/**
 * Callback: limit change rejected.
 */
class LimitChangeRejectedAction(
    private val messageSink: SnackbarHostState,
    private val reason: String
) {
    suspend operator fun invoke() {
        // Whitespace-only reasons are treated as missing, giving the generic limit change message.
        val errorMessage = if (reason.isNotBlank()) {
            "Partner odrzucil: $reason"
        } else "Partner odrzucil zmiane limitu"
        messageSink.showSnackbar(errorMessage)
    }
}

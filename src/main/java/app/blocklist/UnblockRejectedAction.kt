/*
 * Reports a rejected unblock request in a snackbar, showing the partner's reason when one was
 * given and otherwise a generic text naming the domain.
 */
package app.blocklist

import androidx.compose.material3.SnackbarHostState

/**
 * Callback: unblock website request rejected.
 */
class UnblockRejectedAction(
    private val reason: String,
    private val domain: String,
    private val messageSink: SnackbarHostState
) {
    suspend operator fun invoke() {
        // A reason of only whitespace counts as blank, so it falls back to the generic message.
        val errorMessage = if (reason.isNotBlank()) {
            "Partner odrzucil: $reason"
        } else "Partner odrzucil prosbe o odblokowanie $domain"
        messageSink.showSnackbar(errorMessage)
    }
}

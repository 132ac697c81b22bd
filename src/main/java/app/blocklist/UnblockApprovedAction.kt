/*
 * Shows a snackbar saying the partner allowed unblocking the given domain, suspending until the
 * snackbar is dismissed.
 */
package app.blocklist

import androidx.compose.material3.SnackbarHostState

/**
 * Callback: unblock website request approved.
 */
class UnblockApprovedAction(
    private val messageSink: SnackbarHostState,
    private val domain: String
) {
    suspend operator fun invoke() {
        messageSink.showSnackbar("Partner zezwolil na odblokowanie $domain")
    }
}

/*
 * Shows a snackbar saying the partner allowed enabling the daily limit, suspending until it is
 * dismissed.
 */
package app.blocklist

import androidx.compose.material3.SnackbarHostState

/**
 * Callback: daily limit enable request approved.
 */
class DailyLimitApprovedAction(private val messageSink: SnackbarHostState) {
    suspend operator fun invoke() {
        messageSink.showSnackbar("Partner zezwolil na wlaczenie limitu dziennego")
    }
}

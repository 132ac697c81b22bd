/*
 * Polls usage data once a second without end, storing the active app set and the foreground
 * result's third field in Compose state until the coroutine is cancelled.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import usage.UsageReader

class AppStateRefresher(
    private val appsState: MutableState<Set<String>>,
    private val currentAppState: MutableState<String?>,
    private val context: Context) {
    suspend fun refresh() {
        while (true) {
            appsState.value = UsageReader.activeApps(context)
            currentAppState.value = UsageReader.foregroundApp(context)?.third as String?
            delay(1000)
        }
    }
}

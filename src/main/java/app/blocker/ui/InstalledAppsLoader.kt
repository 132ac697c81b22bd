/*
 * Runs the launcher app scan on the IO dispatcher, then assigns the finished list to the Compose
 * state in one step.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstalledAppsLoader(
    private val appsState: MutableState<List<AppEntry>>,
    private val context: Context
) {
    suspend fun load() {
        appsState.value = withContext(Dispatchers.IO) {
            LauncherAppsLoader(context).load()
        }
    }
}

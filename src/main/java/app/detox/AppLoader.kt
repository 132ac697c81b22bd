/*
 * Loads the app list off the main thread, then publishes it into the two Compose states it was
 * given.
 */
package app.detox

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppLoader(
    private val context: Context,
    private val appsState: MutableState<List<DetoxApp>>,
    private val loadingState: MutableState<Boolean>
) {
    suspend fun load() {
        val list = withContext(Dispatchers.IO) {
            loadAppsFromContext(context)
        }
        // The list is written before the flag clears, so observers never see loading finished with
        // stale apps.
        appsState.value = list
        loadingState.value = false
    }
}

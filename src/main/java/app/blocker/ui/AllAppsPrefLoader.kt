/*
 * Reads one flag once into the given state.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.MutableState

class AllAppsPrefLoader(private val allAppsState: MutableState<Boolean>, private val context: Context) {
    suspend fun load() {
        // Falls back to false when the key has never been written.
        allAppsState.value = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getBoolean("content_filter_all_apps", false)
    }
}

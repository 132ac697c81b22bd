/*
 * Gathers every app list the data source emits into one running list and publishes the total so
 * far to the shared state.
 */
package app.ui2

import androidx.compose.runtime.MutableState

class FirstBatchLoader(
    private val dataSource: DataSource,
    private val state: MutableState<List<AppInfo>?>
) {
    suspend fun run() {
        val list = ArrayList<AppInfo>()
        dataSource.apps.collect { appsList ->
            list.addAll(appsList)
            // A fresh copy is assigned each time, so the state never holds the list that is still
            // being appended to.
            state.value = ArrayList<AppInfo>(list)
        }
    }
}

/*
 * Loads the toggle items on the IO dispatcher, then records each item's enabled flag in the map
 * under its list index before publishing the list. Filling the map first means a page drawn from
 * the new list already finds a state for every index.
 */
package app.renrerio.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Laduje pozycje w tle, zapisuje ich poczatkowy stan w [states] (po indeksie) i publikuje liste. */
suspend fun RequestLoader(
    context: Context,
    states: SnapshotStateMap<Int, Boolean>,
    items: MutableState<List<LabeledItem>>,
) {
    // ToggleItemsLoader is the block run under Dispatchers.IO; withContext returns its result
    // after switching back to the caller's context.
    @Suppress("UNCHECKED_CAST")
    val result = withContext(Dispatchers.IO, InstalledAppsCollector(context, null) as suspend CoroutineScope.() -> List<LabeledItem>)
    // Entries are keyed by position and the map is not cleared, so indexes past the end of the new
    // list keep their old values.
    result.forEachIndexed { index, item -> states[index] = item.setting.isEnabled }
    items.value = result
}

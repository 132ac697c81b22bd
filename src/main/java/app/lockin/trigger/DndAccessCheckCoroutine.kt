/*
 * Refreshes whether the app holds Do Not Disturb access, then loads the launchable-app list. The
 * access check runs on the caller's dispatcher. LaunchableAppsLoader runs on Dispatchers.IO
 * because querying the package manager and loading every label and icon can be slow.
 */
package app.lockin.trigger

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.service.LockInController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DndAccessCheckCoroutine(
        private val context: Context,
        private val dndState: MutableState<Boolean>,
        private val lockedPackagesState: MutableState<Set<String>>,
        private val appsState: MutableState<List<TriggerApp>>,
        private val loadingState: MutableState<Boolean>
) {
        suspend fun run() {
                // The access flag is written before the app list starts loading, so it can be
                // shown while the list is still empty.
                dndState.value = LockInController.hasDndAccess(context)
                withContext(Dispatchers.IO) {
                        LaunchableAppsLoader(
                                        lockedPackagesState,
                                        appsState,
                                        loadingState,
                                        context
                                )
                                .load()
                }
        }
}

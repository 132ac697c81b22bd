/*
 * Adapts publishing an app update to a four-argument callback. Each call starts publishUpdateTask
 * in the given scope with the version code, version name, download URL and changelog, and returns
 * without waiting for it.
 */
package announcements.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.renrerio.data.firebase.Announcement
import com.renrerio.data.firebase.AppUpdate

class PublishUpdateLauncher(
    val scope: CoroutineScope,
    val versionState: MutableState<Boolean>,
    val context: Context,
    val announcementsState: MutableState<List<Announcement>>,
    val errorMessage: MutableState<String?>,
    val downloadUrlState: MutableState<String?>,
    val availableUpdateState: MutableState<AppUpdate?>,
    val loadingState: MutableState<Boolean>
) : (Int, String, String, String) -> Unit {
    override fun invoke(
        versionCode: Int,
        versionName: String,
        downloadUrl: String,
        changelog: String
    ) {
        // The state holders fill the task's parameters by position. versionState lands in
        // postingState, so it is cleared after a successful publish.
        scope.launch { publishUpdateTask(versionCode, versionName, downloadUrl, changelog, versionState, scope, context, announcementsState, errorMessage, downloadUrlState, availableUpdateState, loadingState) }
    }
}

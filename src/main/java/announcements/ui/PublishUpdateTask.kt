/*
 * Publishes an app update record made of the version code, name, download URL and changelog. On
 * success it clears the posting flag and launches TouchConsumer with the shared state, the same
 * follow-up the announcement-posting path uses. A failed publish clears the posting flag, records
 * the error message and returns.
 */
package announcements.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.Announcement
import com.renrerio.data.firebase.AppUpdate
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun publishUpdateTask(
    versionCode: Int,
    versionName: String,
    downloadUrl: String,
    changelog: String,
    postingState: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    announcementsState: MutableState<List<Announcement>>,
    errorMessage: MutableState<String?>,
    updateVersionState: MutableState<String?>,
    inputTextState: MutableState<AppUpdate?>,
    loadAnnouncements: MutableState<Boolean>
) {
    try {
        FirebaseManager.publishUpdate(versionCode, versionName, downloadUrl, changelog)
    } catch (e: Exception) {
        postingState.value = false
        errorMessage.value = e.message ?: e.toString()
        return
    }
    try {
        // On success the flag is reset after publishUpdate has returned normally.
        postingState.value = false
        scope.launch { loadAnnouncementsTask(context, announcementsState, errorMessage, updateVersionState, inputTextState, loadAnnouncements) }
    } catch (e: Exception) {

    }
}

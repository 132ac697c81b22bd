/*
 * Posts a new announcement with the given title, body and type. On success it clears the posting
 * flag and starts TouchConsumer in the given scope with the shared state holders. If posting
 * throws, the function clears the posting flag, records the error message and returns.
 */
package announcements.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.Announcement
import com.renrerio.data.firebase.AppUpdate
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun postAnnouncementTask(
    title: String,
    body: String,
    type: String,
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
        FirebaseManager.postAnnouncement(title, body, type)
    } catch (e: Exception) {
        postingState.value = false
        errorMessage.value = e.message ?: e.toString()
        return
    }
    try {
        postingState.value = false
        // TouchConsumer runs in its own coroutine, so this function returns without waiting for
        // it.
        scope.launch { loadAnnouncementsTask(context, announcementsState, errorMessage, updateVersionState, inputTextState, loadAnnouncements) }
    } catch (e: Exception) {

    }
}

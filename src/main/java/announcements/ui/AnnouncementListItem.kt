/*
 * Renders the row at a given index of a lazy list. It passes AnnouncementItem the announcement,
 * the current showActions flag and a delete callback. Update-type entries also get the current
 * update version.
 */
package announcements.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renrerio.data.firebase.Announcement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AnnouncementListItem(
    val announcements: List<Announcement>,
    val scope: CoroutineScope,
    val showActionsState: MutableState<Boolean>,
    val onAction: MutableState<List<Announcement>>,
    val updateVersionState: MutableState<String?>
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
        index: Int
    ) {
        // index must lie within announcements, or this lookup throws.
        val announcement = announcements[index]
        val showActions = showActionsState.value
        // The delete callback is remembered per scope and announcement, so recomposition reuses
        // it. It launches deleteAnnouncementTask, which prunes the list held in onAction.
        val onDelete = remember<() -> Unit>(scope, announcement) {
            { scope.launch { deleteAnnouncementTask(announcement, onAction) } }
        }
        AnnouncementCard(
            announcement,
            showActions,
            onDelete,
            (if (announcement.type == "update") updateVersionState.value else null).orEmpty()
        )
    }
}

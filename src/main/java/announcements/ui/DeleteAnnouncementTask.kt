/*
 * Deletes an announcement remotely, then removes it from the local list state. If the remote
 * delete throws, the local list stays unchanged.
 */
package announcements.ui

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.Announcement
import com.renrerio.data.firebase.FirebaseManager

suspend fun deleteAnnouncementTask(
    announcement: Announcement,
    announcementsState: MutableState<List<Announcement>>
) {
    try {
        FirebaseManager.deleteAnnouncement(announcement.id)
    } catch (e: Exception) {
        return
    }
    try {
        // Filtering by id rather than by object drops every entry that shares the id.
        announcementsState.value = announcementsState.value.filter { it.id != announcement.id }
    } catch (e: Exception) {

    }
}

/*
 * Loads the announcement list, then checks for an app update, writing the results into the
 * caller's state holders. The two steps run one after the other, and a failure in the first does
 * not stop the second.
 */
package announcements.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.renrerio.data.firebase.Announcement
import com.renrerio.data.firebase.AppUpdate
import com.renrerio.data.firebase.FirebaseManager

@Suppress("DEPRECATION")
suspend fun loadAnnouncementsTask(
    context: Context,
    announcementsState: MutableState<List<Announcement>>,
    errorMessage: MutableState<String?>,
    downloadUrlState: MutableState<String?>,
    availableUpdateState: MutableState<AppUpdate?>,
    loadingState: MutableState<Boolean>
) {
    try {
        announcementsState.value = FirebaseManager.getAnnouncements()
    } catch (e: Exception) {
        // Only failures whose message mentions a permission denial, in either spelling, set the
        // user-facing error. Any other failure leaves both the list and the error as they were.
        if (e.message?.contains("Permission denied") == true) {
            errorMessage.value = "Nie udało się wczytać nowości. Spróbuj później."
        }

        if (e.message?.contains("PERMISSION_DENIED") == true) {
            errorMessage.value = "Nie udało się wczytać nowości. Spróbuj później."
        }
    }
    try {
        val update = FirebaseManager.checkForUpdate()
        if (update != null) {
            // The download URL is stored whenever an update record exists. The update itself is
            // published only for a higher versionCode: 42 against an installed 41 sets it, while
            // 41 against 41 does not.
            downloadUrlState.value = update.downloadUrl
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val currentVersion = packageInfo.longVersionCode.toInt()
            if (update.versionCode > currentVersion) {
                availableUpdateState.value = update
            }
            FirebaseManager.isAdmin()
        }
    } catch (e: Exception) {

    }
    // Both blocks above catch Exception, so this line runs whether or not either one failed that
    // way.
    loadingState.value = false
}

/**
 * loadAnnouncementsTask for AnnouncementsScreen's state: [currentVersion] gets the installed
 * version name, [latestVersion] the name of a newer release (null when there is none).
 */
suspend fun loadAnnouncements(
    context: Context,
    announcementsState: MutableState<List<Announcement>>,
    errorMessage: MutableState<String?>,
    currentVersion: MutableState<String>,
    latestVersion: MutableState<String?>,
    loadingState: MutableState<Boolean>
) {
    currentVersion.value = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    } catch (e: Exception) { "" }
    val update = mutableStateOf<AppUpdate?>(null)
    loadAnnouncementsTask(context, announcementsState, errorMessage, mutableStateOf(null), update, loadingState)
    latestVersion.value = update.value?.versionName
}

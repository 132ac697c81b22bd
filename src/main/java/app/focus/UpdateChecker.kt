/*
 * Runs background sync steps in order: DrawCard sync on IO, a partner refresh within 8 s, then the
 * pending-request count within 6 s, which is written into counter, then the update check (a newer
 * release starts UpdateInstallReceiver's background download). Failures in the wrapped steps
 * are swallowed so that later steps still run.
 */
package app.focus

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableIntState
import app.settings.BreakManager
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.service.UpdateInstallReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal suspend fun UpdateChecker(counter: MutableIntState, context: Context) {
    try {
        withContext(Dispatchers.IO) { DrawCard.sync(context) }
    } catch (e: Exception) {}
    // A timeout here is not caught in this function, so it ends the run before the later steps.
    withTimeout(8000) {
        BreakManager.refreshPartners(context)
    }
    try {
        withTimeout(6000) { counter.intValue = FirebaseManager.getPendingRequestsForMe().size }
    } catch (e: Exception) {}
    try {
        val up = FirebaseManager.checkForUpdate()
        if (up != null && up.versionCode > versionCodeOf(context.packageManager.getPackageInfo(context.packageName, 0)))
            context.sendBroadcast(Intent(UpdateInstallReceiver.ACTION_DOWNLOAD_UPDATE).setPackage(context.packageName)
                .putExtra(UpdateInstallReceiver.EXTRA_DOWNLOAD_URL, up.downloadUrl).putExtra(UpdateInstallReceiver.EXTRA_VERSION_NAME, up.versionName))
    } catch (e: Exception) {}
}

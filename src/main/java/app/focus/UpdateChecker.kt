/*
 * Runs background sync steps in order: DrawCard sync on IO, a partner refresh within 8 s, then the
 * pending-request count within 6 s, which is written into counter. Failures in the wrapped steps
 * are swallowed so that later steps still run.
 */
package app.focus

import android.content.Context
import androidx.compose.runtime.MutableIntState
import app.settings.BreakManager
import com.renrerio.data.firebase.FirebaseManager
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
        versionCodeOf(context.packageManager.getPackageInfo(context.packageName, 0))
    } catch (e: Exception) {}
}

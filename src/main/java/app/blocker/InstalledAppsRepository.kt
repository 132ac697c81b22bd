/*
 * The launchable apps for the rule picker, listed by InstalledAppsCoroutine off the main thread.
 */
package app.blocker

import android.content.Context
import app.blocklist2.InstalledApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object InstalledAppsRepository {
    suspend fun getInstalledApps(context: Context): List<InstalledApp> =
        withContext(Dispatchers.IO) { InstalledAppsCoroutine(context).invoke(this) }
}

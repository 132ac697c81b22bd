/*
 * Builds the list of launchable apps offered for blocking and publishes it, along with the stored
 * blocked set and the pending removal requests, into three caller-owned MutableState holders. load
 * does all its work synchronously on the calling thread. It reads the preferences first, so each
 * app's isBlocked and removalPending flags come from the same values it has just published. Only
 * then does it query the package manager.
 */
package app.blocklist2

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.settings.FocusPrefs

class InstalledAppsLoader(
    private val installedPackages: MutableState<Set<String>>,
    private val packageStates: MutableState<Map<String, String>>,
    private val apps: MutableState<List<InstalledApp>>,
    private val context: Context
) {
    fun load() {
        val blocked = FocusPrefs.getBlockedPackages(context)
        installedPackages.value = blocked
        packageStates.value = FocusPrefs.getPendingRemovalRequests(context)

        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val excluded = setOf(
            "com.android.settings",
            "com.sec.android.app.launcher",
            "com.android.documentsui",
            "com.android.providers.downloads.ui"
        )

        // The map is read back once so every entry uses the same map; the membership test checks
        // keys, so a package counts as pending whatever its Boolean value is.
        val statesSnapshot = packageStates.value

        // Launchable apps, minus this app and a few system packages, one entry per package
        val loaded = pm.queryIntentActivities(intent, 0)
            .map { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName
                // An app whose icon cannot be loaded still appears, with a null icon.
                val icon = try {
                    pm.getApplicationIcon(packageName)
                } catch (_: Exception) {
                    null
                }

                // The label comes from the launcher activity, and distinctBy later keeps the first
                // activity per package, so an app with two launcher entries appears once under the
                // first label.
                InstalledApp(
                    packageName = packageName,
                    appName = resolveInfo.loadLabel(pm).toString(),
                    isBlocked = packageName in blocked,
                    isPendingRemoval = packageName in statesSnapshot,
                    icon = icon
                )
            }
            .filter { it.packageName != context.packageName }
            .filter { it.packageName !in excluded }
            .distinctBy { it.packageName }
            .sortedBy { it.appName.lowercase() }

        // The holder is replaced in a single assignment after filtering and case-insensitive
        // sorting, so readers never see a partly built list.
        apps.value = loaded
    }
}

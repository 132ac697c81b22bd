/*
 * Builds the list of apps that have a launcher activity, publishes it into appsState and then
 * clears loadingState. Each matching activity becomes a TriggerApp with a label and an icon. The
 * app itself and a fixed set of system packages are dropped, duplicate packages are merged, and
 * packages already in lockedPackagesState are moved to the front.
 */
package app.lockin.trigger

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

internal class LaunchableAppsLoader(
        private val lockedPackagesState: MutableState<Set<String>>,
        private val appsState: MutableState<List<TriggerApp>>,
        private val loadingState: MutableState<Boolean>,
        private val context: Context
) {
        fun load() {
                val pm = context.packageManager
                val mainIntent =
                        Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
                // With flags 0 this returns every activity matching MAIN plus LAUNCHER, so a
                // package with several launcher activities appears several times until distinctBy
                // collapses them.
                val resolveInfos = pm.queryIntentActivities(mainIntent, 0)

                val systemPackages =
                        setOf(
                                "com.android.settings",
                                "com.sec.android.app.launcher",
                                "com.android.documentsui",
                                "com.android.providers.downloads.ui"
                        )

                val apps =
                        resolveInfos
                                .map { info ->
                                        val packageName = info.activityInfo.packageName
                                        // If a package's icon cannot be loaded, it is still listed
                                        // with a null icon, so one failure does not abort the
                                        // whole load.
                                        val icon =
                                                try {
                                                        pm.getApplicationIcon(packageName)
                                                } catch (e: Exception) {
                                                        null
                                                }
                                        TriggerApp(
                                                packageName = packageName,
                                                appName = info.loadLabel(pm).toString(),
                                                icon = icon
                                        )
                                }
                                .filter {
                                        it.packageName != context.packageName &&
                                                it.packageName !in systemPackages
                                }
                                .distinctBy { it.packageName }
                                .sortedWith(
                                        compareBy<TriggerApp> {
                                                // Sorting on a Boolean puts false before true, so
                                                // packages already in lockedPackagesState come
                                                // first. sortedWith is stable, so query order is
                                                // kept within each group. For example, with {b}
                                                // locked, the list [a, b, c] becomes [b, a, c].
                                                it.packageName !in lockedPackagesState.value
                                        }
                                )

                appsState.value = apps
                loadingState.value = false
        }
}

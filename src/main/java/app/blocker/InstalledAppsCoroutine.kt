/*
 * Lists the installed apps that can be launched. Installed applications are filtered to those with
 * a launch intent, an InstalledApp with label and icon is built for each, and the list is returned
 * sorted by name. All PackageManager calls block on whatever dispatcher invokes this function.
 */
package app.blocker

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import app.blocklist2.InstalledApp
import kotlinx.coroutines.CoroutineScope

class InstalledAppsCoroutine(
    val context: Context
) : suspend (CoroutineScope) -> List<InstalledApp> {

    override suspend fun invoke(scope: CoroutineScope): List<InstalledApp> {
        val pm = context.packageManager
        val flags = PackageManager.GET_META_DATA
        val packages = pm.getInstalledApplications(flags)
        // Only apps that can be launched
        val tempList = mutableListOf<ApplicationInfo>()
        for (info in packages) {
            val pkg = info.packageName
            val launchIntent = pm.getLaunchIntentForPackage(pkg)
            if (launchIntent != null) {
                tempList.add(info)
            }
        }
        val processedList = tempList.map { info ->
            val appName = pm.getApplicationLabel(info).toString()
            var icon: Drawable? = null
            // A missing or unloadable icon leaves the icon null instead of dropping the app.
            try {
                icon = pm.getApplicationIcon(info.packageName)
            } catch (e: Exception) {
            }
            // Both boolean flags start out false for every listed app.
            InstalledApp(info.packageName, appName, false, false, icon)
        }
        // compareValues uses the natural String order, which is case-sensitive, so "Zoom" sorts
        // before "alarm".
        val sorted = processedList.sortedWith { a, b ->
            compareValues(a.appName, b.appName)
        }
        return sorted
    }
}

/*
 * Loads the saved grayscale and lock-in app choices from renrerio_prefs on the IO dispatcher and
 * publishes them into the caller's Compose states. Any package that is no longer installed is
 * dropped. The stored grayscale mode string is translated into the value held by splitScreenMode.
 */
package app.colorfilter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

private suspend fun AppSettingsSyncCoroutine(context: android.content.Context, 
    selectedPackages: androidx.compose.runtime.MutableState<Set<String>>,
    lockInPackagesSet: androidx.compose.runtime.MutableState<Set<String>>,
    splitScreenMode: androidx.compose.runtime.MutableState<String>) {
    withContext(Dispatchers.IO) {
        val pm = context.packageManager

        // Get installed packages (for checks)
        val installed = pm.getInstalledApplications(0).map { it.packageName }.toSet()

        val prefs = context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)

        // Grayscale apps: preserve user-selected packages, remove uninstalled apps
        val selectedJson = prefs.getString("grayscale_apps", "[]")
        // Keeps a stored package only if it is in the installed set. Because the result is a Set,
        // duplicates in the JSON collapse, and the "[]" default gives an empty set.
        val savedAllowed = buildSet {
            JSONArray(selectedJson).let {
                for (i in 0 until it.length()) {
                    val pkg = it.getString(i)
                    if (pkg in installed) add(pkg)
                }
            }
        }
        selectedPackages.value = savedAllowed
        val savedGrayMode = prefs.getString("grayscale_mode", "off")
        // Stored "all" becomes "blocked", other values such as "apps" pass through unchanged, and
        // null falls back to "off".
        splitScreenMode.value = if (savedGrayMode == "all") "blocked" else (savedGrayMode ?: "off")

        // Lock-In apps (preserve user choice, remove uninstalled)
        val lockApps = prefs.getString("lock_in_allowed_apps", "[]")
        // Same installed-only filtering as the grayscale list, applied to lock_in_allowed_apps.
        lockInPackagesSet.value = buildSet {
            JSONArray(lockApps).let {
                for (i in 0 until it.length()) {
                    val pkg = it.getString(i)
                    if (pkg in installed) add(pkg)
                }
            }
        }
    }
}

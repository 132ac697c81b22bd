/*
 * Produces a suspend block to launch in a coroutine that fills apps with launcher entries and then
 * clears loading.
 */
package app.colorfilter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Apki z launchera, bez tej apki i bez powtórzeń pakietów.
internal fun loadLaunchableApps(
    context: Context,
    selectedApps: MutableState<Set<String>>,
    apps: MutableState<List<GrayApp>>,
    loading: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = {
    val packageManager = context.packageManager
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_LAUNCHER)
    val all = packageManager.queryIntentActivities(intent, 0).map { info ->
        val packageName = info.activityInfo.packageName
        // A failed icon lookup is swallowed and leaves the icon null, so one bad package does not
        // abort the list.
        var drawable: Drawable? = null
        try {
            drawable = packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
        }
        // An app with several launcher activities yields several entries here; distinctBy keeps
        // the first, and sorting by the not-selected flag puts selected apps first, since false
        // orders before true.
        GrayApp(packageName, info.loadLabel(packageManager).toString(), drawable)
    }
    apps.value = all
        .filter { it.packageName != context.packageName }
        .distinctBy { it.packageName }
        .sortedBy { it.packageName !in selectedApps.value }
    loading.value = false
}

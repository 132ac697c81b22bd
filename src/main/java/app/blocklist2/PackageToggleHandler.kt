/*
 * Handles a tap on an app's block switch: blocking is applied at once, while unblocking either
 * waits for confirmation or applies directly, depending on the blocking-enabled flag.
 */
package app.blocklist2

import android.content.Context
import org.json.JSONArray

class PackageToggleHandler(private val context: android.content.Context, private val blockingEnabledFlow: androidx.compose.runtime.MutableState<Boolean>, private val pendingToggleFlow: androidx.compose.runtime.MutableState<InstalledApp?>, private val blockedSetFlow: androidx.compose.runtime.MutableState<Set<String>>, private val appsFlow: androidx.compose.runtime.MutableState<List<InstalledApp>>, sendingFlow: androidx.compose.runtime.MutableState<Boolean>) : Function1<InstalledApp, Unit> {
operator override fun invoke(packageItem: InstalledApp){
val pkg = packageItem.packageName
if (packageItem.isBlocked) {
if (blockingEnabledFlow.value) {
// With blocking on, the app is only stored in pendingToggleFlow and stays blocked here.
pendingToggleFlow.value = packageItem
} else {
// Blocking OFF: remove immediately + persist to SharedPreferences
val newSet = blockedSetFlow.value - pkg
blockedSetFlow.value = newSet
val arr = JSONArray(newSet.toList())
context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putString("blocked_packages", arr.toString()).apply()
appsFlow.value = appsFlow.value.map { if (it.packageName == pkg) it.copy(isBlocked = false) else it }
}
} else {
val newSet = blockedSetFlow.value + pkg
blockedSetFlow.value = newSet
// The whole set is stored as a JSON array string under blocked_packages; apply() writes
// asynchronously.
val arr = JSONArray(newSet.toList())
context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putString("blocked_packages", arr.toString()).apply()
appsFlow.value = appsFlow.value.map { if (it.packageName == pkg) it.copy(isBlocked = true) else it }
}
}
}

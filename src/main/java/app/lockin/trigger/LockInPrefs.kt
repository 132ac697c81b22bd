/*
 * The lock-in app lists as LockInScreens reads and writes them through FocusPrefs: trigger apps
 * ("lock_in_trigger_apps") and apps allowed during Lock In ("lock_in_allowed_apps"), stored as
 * JSON arrays of package names in renrerio_prefs.
 */
package app.lockin.trigger

import android.content.Context
import app.settings.FocusPrefs
import org.json.JSONArray

fun FocusPrefs.getTriggerApps(context: Context): Set<String> = getLockInTriggerApps(context)

fun FocusPrefs.getAllowedApps(context: Context): Set<String> = getLockInAllowedApps(context)

fun FocusPrefs.setTriggerApps(context: Context, apps: Set<String>) =
    getPrefs(context).edit().putString("lock_in_trigger_apps", JSONArray(apps.toList()).toString()).apply()

fun FocusPrefs.setAllowedApps(context: Context, apps: Set<String>) =
    getPrefs(context).edit().putString("lock_in_allowed_apps", JSONArray(apps.toList()).toString()).apply()

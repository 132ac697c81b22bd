/*
 * Builds a list of launchable apps sorted by lowercased label. It leaves out this app, already
 * monitored packages, system UI, home apps and personal apps. Each remaining package is resolved
 * to a label, a 72×72 icon bitmap and a media flag, and packages that throw while resolving are
 * dropped.
 */
package app.blocker.ui

import android.content.Context
import android.content.Intent
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import com.renrerio.service.ContentGuard
import com.renrerio.service.SystemPackages

class LauncherAppsLoader(private val context: Context) {
    suspend fun load(): List<AppEntry> {
        val pm = context.packageManager
        val spMonitored = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        // A stored set, even an empty one, replaces ContentGuard.DEFAULT_APPS; only a missing key
        // falls back to it.
        val monitored = spMonitored.getStringSet("content_filter_apps", null)?.toSet() ?: ContentGuard.DEFAULT_APPS

        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val resolveInfos = pm.queryIntentActivities(launcherIntent, 0)
        // distinct merges packages that have several launcher activities into one entry.
        val candidateKeys = resolveInfos.map { it.activityInfo.packageName }.distinct().filter {
            it != context.packageName && it !in monitored && !SystemPackages.isSystemUi(it) && !SystemPackages.isHome(context, it) && !SystemPackages.isPersonalApp(context, it)
        }

        return candidateKeys.mapNotNull { pkg ->
            try {
                val ai = pm.getApplicationInfo(pkg, 0)
                val name = pm.getApplicationLabel(ai).toString()
                val drawable = pm.getApplicationIcon(ai)
                val bitmap = drawable.toBitmap(72, 72)
                AppEntry(pkg, name, bitmap.asImageBitmap(), SystemPackages.isMediaApp(context, pkg))
            } catch (_: Exception) { null }
        }.sortedBy { it.label.lowercase() }
    }
}

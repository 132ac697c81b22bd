/*
 * Builds the app list for the picker from every activity with a launcher entry. The list leaves
 * out this app, keeps one entry per package, and shows allowed packages first, then the rest by
 * name ignoring case. loading is set false once apps is filled.
 */
package com.renrerio.service

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Zbiera zainstalowane aplikacje z launcherem, sortuje zaznaczone na górę.
 */
internal fun loadInstalledApps(
    context: Context,
    allowedSet: Set<String>,
    apps: MutableState<List<LockInApp>>,
    loading: MutableState<Boolean>
) {
    val pm = context.packageManager
    val intent = android.content.Intent(android.content.Intent.ACTION_MAIN).apply {
        addCategory(android.content.Intent.CATEGORY_LAUNCHER)
    }
    val activities = pm.queryIntentActivities(intent, 0)
    apps.value = activities
        .map {
            val pkg = it.activityInfo.packageName
            // A missing icon gives null instead of an error.
            val icon = try { pm.getApplicationIcon(pkg) } catch (_: Exception) { null }
            LockInApp(
                packageName = pkg,
                appName = it.loadLabel(pm).toString(),
                icon = icon
            )
        }
        .filter { it.packageName != context.packageName }
        .distinctBy { it.packageName }
        .sortedWith(
            compareByDescending<LockInApp> { it.packageName in allowedSet }
                .thenBy { it.appName.lowercase() }
        )
    loading.value = false
}

/*
 * Warms the launcher app list (package -> label) once per process in the background, so app
 * pickers opened from the modes hub start with it; loaded turns true when it is ready.
 */
package app.data

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import kotlin.concurrent.thread

object Preloader {
    val loaded = mutableStateOf(false)
    @Volatile var launcherApps: Map<String, String> = emptyMap()
        private set
    private var started = false

    @Synchronized
    fun load(context: Context) {
        if (started) return
        started = true
        val pm = context.applicationContext.packageManager
        thread(isDaemon = true) {
            val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            launcherApps = pm.queryIntentActivities(main, 0)
                .associate { it.activityInfo.packageName to it.loadLabel(pm).toString() }
            loaded.value = true
        }
    }
}

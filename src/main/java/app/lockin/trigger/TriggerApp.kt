package app.lockin.trigger

import android.graphics.drawable.Drawable

/**
 * One launchable app: its package, visible label, and an icon that is null when it could not be
 * loaded.
 */
data class TriggerApp(val packageName: String, val appName: String, val icon: Drawable? = null)

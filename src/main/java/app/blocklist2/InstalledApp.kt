/*
 * Holds one launchable app's package, label, icon, blocked state and removal state.
 */
package app.blocklist2

import android.graphics.drawable.Drawable

data class InstalledApp(
    val packageName: String,
    val appName: String,
    val isBlocked: Boolean,
    val isPendingRemoval: Boolean,
    val icon: Drawable?
)

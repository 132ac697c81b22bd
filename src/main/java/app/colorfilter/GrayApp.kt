/*
 * Holds one app's package name, display name and nullable icon.
 */
package app.colorfilter

import android.graphics.drawable.Drawable

data class GrayApp(
    val packageName: String,
    val appName: String,
    val icon: Drawable?
)

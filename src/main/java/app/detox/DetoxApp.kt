/*
 * Immutable record of one app: package, label, optional icon.
 */
package app.detox

import android.graphics.drawable.Drawable

data class DetoxApp(
    val packageName: String,
    val appName: String,
    val icon: Drawable?
)

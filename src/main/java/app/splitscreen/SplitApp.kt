/*
 * Holds one launcher app's package, label, optional icon and blocked flag.
 */
package app.splitscreen

import android.graphics.drawable.Drawable

data class SplitApp(
    val packageName: String,
    val appName: String,
    val icon: Drawable?,
    val alreadyBlocked: Boolean
)

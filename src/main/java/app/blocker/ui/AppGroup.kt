/*
 * Pairs a group name and icon with its set of package names.
 */
package app.blocker.ui

import android.graphics.drawable.Drawable

class AppGroup(val groupName: String, val packages: Set<String>, val icon: Drawable) {
    val label: String get() = groupName
    val packageNames: Set<String> get() = packages
}

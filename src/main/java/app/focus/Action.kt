/*
 * Holds an action's text, icon, enabled flag and click callback.
 */
package app.focus

import androidx.compose.ui.graphics.vector.ImageVector

class Action(
    val title: String?, val subtitle: String?,
    val icon: ImageVector?, val enabled: Boolean,
    val action: () -> Unit
)

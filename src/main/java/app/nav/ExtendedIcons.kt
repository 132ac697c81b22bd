/*
 * Each call returns the matching Material filled icon, so callers pick a status icon without
 * importing the icon set themselves.
 */
package app.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.ui.graphics.vector.ImageVector

/** Status icons: on, off and undecided. */
object ExtendedIcons {
    fun check(): ImageVector = Icons.Filled.Check
    fun close(): ImageVector = Icons.Filled.Close
    /**
     * The undecided state is drawn as a minus sign.
     */
    fun neutral(): ImageVector = Icons.Filled.Remove
}

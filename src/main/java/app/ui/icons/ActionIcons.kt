/*
 * Hands out the Material arrow icons used for row chevrons and back buttons.
 */
package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the kit's rows and headers. */
object ActionIcons {
    /**
     * AutoMirrored icons flip under a right-to-left layout, so arrows point the reading way.
     */
    fun chevron(): ImageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight
    fun back(): ImageVector = Icons.AutoMirrored.Filled.ArrowBack
}

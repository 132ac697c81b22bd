/* Vector icons built by hand once and kept for later compositions. */
package app.vectors

import androidx.compose.ui.graphics.vector.ImageVector

object IconCache {
    var privacyTip: ImageVector? = null
}

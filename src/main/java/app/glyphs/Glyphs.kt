/* Icons of the filter info rows. */
package app.glyphs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.ui.graphics.vector.ImageVector

fun subtitlesIcon(): ImageVector = Icons.Filled.Subtitles

fun visibilityIcon(): ImageVector = Icons.Filled.Visibility

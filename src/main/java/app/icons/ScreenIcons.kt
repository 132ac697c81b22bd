/* Icons some screens name as functions. */
package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timer
import androidx.compose.ui.graphics.vector.ImageVector

fun durationIcon(): ImageVector = Icons.Filled.Timer

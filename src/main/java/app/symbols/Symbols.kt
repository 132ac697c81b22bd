/* Shield and timer icons of the detox and filter blocks. */
package app.symbols

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Timer
import androidx.compose.ui.graphics.vector.ImageVector

fun shieldIcon(): ImageVector = Icons.Filled.Shield

fun timerIcon(): ImageVector = Icons.Filled.Timer

package app.renrerio.ui.vectors

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.ui.graphics.vector.ImageVector

/** A rising trend line. */
val TrendUp: ImageVector get() = Icons.AutoMirrored.Filled.TrendingUp

package app.renrerio.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingDown
import androidx.compose.ui.graphics.vector.ImageVector

/** A falling trend line. */
val TrendDown: ImageVector get() = Icons.AutoMirrored.Filled.TrendingDown

/*
 * Read-only result of loadUsage, holding an app's label, bitmap, recent epoch days and daily
 * minutes, tracked flag, streak and optional summary.
 */
package app.renrerio.ui2

import androidx.compose.ui.graphics.ImageBitmap

class UsageSnapshot(
    val label: String,
    val graph: ImageBitmap?,
    val entries: List<Any?>,
    val details: ArrayList<*>,
    val isTracked: Boolean,
    val streak: Int,
    val summary: String?
)

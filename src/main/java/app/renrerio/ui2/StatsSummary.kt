/* What StatsLoader reads from the stored progress: the last 7 days and their block counts, the
 * most blocked apps (package, label, icon) with their counts, and the resisted counts. */
package app.renrerio.ui2

import androidx.compose.ui.graphics.ImageBitmap

class StatsSummary(
    val days: List<Long>,
    val blocksPerDay: List<Int>,
    val topApps: List<Triple<String, String, ImageBitmap>>,
    val topAppBlocks: List<Int>,
    val resistedToday: Int,
    val resistedTotal: Int,
)

/** The name refreshStatus gives it. */
typealias StatsSnapshot = StatsSummary

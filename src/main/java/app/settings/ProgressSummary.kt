/*
 * The seven-day progress view ProgressTracker.getProgressSummary builds: one DaySummary per day
 * (oldest first, today last), the baseline minutes, the streak of ok days and the minutes saved
 * against the baseline.
 */
package app.settings

data class ProgressSummary(
    val hasUsagePermission: Boolean,
    val days: List<DaySummary>,
    val baseline: Int,
    val streak: Int,
    val minutesSaved: Int,
)

data class DaySummary(
    val epochDay: Long,
    val minutes: Int,
    val ok: Boolean,
    val inStart: Boolean,
    val isToday: Boolean,
)

/** Per-day tracked minutes and the raw per-app milliseconds they came from (refreshUsageData). */
data class UsageSnapshot(
    val tracked: Map<Long, Int>,
    val raw: Map<Long, Map<String, Long>>,
)

/*
 * Builds the focus screen's NudgeUiState by combining tracked packages, usage-access status and
 * the progress summary from ProgressTracker, the SymeVan log, and per-day JSON histories in
 * shared preferences. Today's used minutes are worked out first and then seed each 1-, 7- and
 * 30-day NudgeItem, which adds stored minutes and block counts keyed by epoch day. Today's top
 * apps are queried only when usage access is granted. refreshStats runs it on Dispatchers.IO.
 */
package app.focus

import android.content.Context
import app.core.SymeVan
import app.settings.FocusPrefs
import app.settings.ProgressTracker
import org.json.JSONObject
import java.time.LocalDate
import java.time.ZoneId

internal suspend fun PageTimeLoader(context: Context): NudgeUiState {
    val packages = ProgressTracker.getTrackedPackages(context)
    val hasPermission = ProgressTracker.hasUsageStatsPermission(context)
    val progressSummary = if (hasPermission) ProgressTracker.getProgressSummary(context) else null
    // Yesterday is taken as the second-to-last summary day, treating the last entry as today; with
    // fewer than two days, getOrNull yields null.
    val yesterdayStats = progressSummary?.days?.getOrNull(progressSummary.days.size - 2)
    // Without a summary, this falls back to the daily limit (default 20) minus the remaining
    // minutes; only that fallback is clamped at zero, so 20 - 25 gives 0.
    val todayUsedMinutes = progressSummary?.days?.lastOrNull()?.minutes ?: (FocusPrefs.getPrefs(context).getInt("daily_limit_minutes", 20) - FocusPrefs.getDailyRemainingMinutes(context))
        .coerceAtLeast(0)

    val paidLog = SymeVan.readLog(context)
    // For days = 7, startMillis is local midnight six days ago, so paid unlocks from the last
    // seven calendar days are counted.
    val nudgeItems = listOf(1, 7, 30).map { days ->
        val startMillis = LocalDate.now().minusDays(days - 1L)
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
        var totalMinutes = todayUsedMinutes
        if (days != 1) {
            // Adds the stored minutes of each day in the period
            val totalJson = ProgressTracker.getDaysJson(context)
            val today = ProgressTracker.todayEpochDay()
            // The range is inclusive, so days = 30 reads thirty epoch-day keys ending at today; a
            // missing day or missing "m" adds 0.
            for (day in (today - (days - 1))..today) {
                totalMinutes += totalJson.optJSONObject(day.toString())?.optInt("m") ?: 0
            }
        }
        val paidCount = paidLog.filter { it.timestamp >= startMillis }
        val paidSummary = SymeVan.formatLogTotal(ArrayList(paidCount))
        val blocks = if (days == 1) {
            ProgressTracker.getBlocksToday(context)
        } else {
            // Adds the stored block counts of each day in the period
            val today = ProgressTracker.todayEpochDay()
            // Unparseable or absent history becomes an empty object, so every day in the range
            // adds 0.
            val json = try {
                JSONObject(
                    context.getSharedPreferences("progress", Context.MODE_PRIVATE)
                        .getString("blocks_hist", "{}") ?: "{}"
                )
            } catch (e: Exception) {
                JSONObject()
            }
            var b = ProgressTracker.getBlocksToday(context)
            for (day in (today - (days - 1))..today) b += json.optInt(day.toString(), 0)
            b
        }
        NudgeItem(totalMinutes, paidSummary, blocks)
    }
    val yesterdayGoalMet = packages.isNotEmpty() &&
        yesterdayStats != null && yesterdayStats.inStart && yesterdayStats.ok
    val hasPermission0 = ProgressTracker.hasUsageStatsPermission(context)
    val topApps = if (hasPermission0) {
        // Today's usage per package in whole minutes, at most five entries
        val today = ProgressTracker.todayEpochDay()
        val byDay = ProgressTracker.queryUsageByDay(context, today, today)
        // Usage milliseconds are floored to minutes, so 150000 ms gives 2; anything under one
        // minute becomes 0 and is dropped before sorting.
        byDay[today]
            .orEmpty()
            .map { (pkg, ms) -> pkg to (ms / 60_000).toInt() }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .take(5)
    } else {
        emptyList()
    }
    // The stored goal is raised to at least 5, so a saved 3 shows as 5.
    val goalMinutes = maxOf(
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getInt("daily_limit_minutes", 20),
        5
    )
    return NudgeUiState(
        hasPermission = packages.isNotEmpty(),
        todayUsedMinutes = todayUsedMinutes,
        goalMinutes = goalMinutes,
        streakDays = progressSummary?.streak ?: 0,
        yesterdayGoalMet = yesterdayGoalMet,
        nudgeItems = nudgeItems,
        topApps = topApps,
        packages = packages
    )
}

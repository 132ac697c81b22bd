/*
 * Collects one package's usage data into a UsageSnapshot. The label and bitmap come from
 * LimitDialogs, and the tracked status from ProgressTracker's tracked set. It also builds a 14-day
 * window of epoch days with the matching daily minutes and looks up the package's ranking value.
 * Only for tracked apps does it add a formatted summary of log entries from the last seven days.
 */
package app.renrerio.ui2

import android.content.Context
import app.core.SymeVan
import java.time.LocalDate
import java.time.ZoneId

suspend fun loadUsage(
    context: Context,
    packageName: String
): UsageSnapshot {
    val (label, graph) =
        LimitDialogs.loadAppInfo(context, packageName)
    val today =
        app.settings.ProgressTracker.todayEpochDay()
    val tracked =
        app.settings.ProgressTracker.getTrackedPackages(context)
            .contains(packageName)
    // This is the start of the day six days ago in the device's time zone, so the window covers
    // today plus six earlier calendar days.
    val fromEpoch =
        LocalDate
            .now()
            .minusDays(6)
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    val summary =
        if (tracked) {
            SymeVan
                .formatLogTotal(
                    SymeVan
                        .readLog(context)
                        .filterTo(ArrayList()) {
                            val logEntry =
                                it
                            // Log entries are matched by app label rather than by package name,
                            // and must fall at or after the window start.
                            logEntry.timestamp >= fromEpoch &&
                                logEntry.app == label
                        }
                )
        } else {
            null
        }
    // Entries are epoch days from today−13 through today, 14 values that line up with the 14 days
    // requested from getDailyUsageMinutes. The streak is the second value of the first ranking
    // pair whose first equals the package, or 0 when no pair matches.
    return UsageSnapshot(
        label = label,
        graph = graph,
        entries = (today - 13..today).toList(),
        details =
            app.settings.ProgressTracker
                .getDailyAppMinutesForRange(14, context, packageName).toCollection(ArrayList()),
        isTracked = tracked,
        streak =
            app.settings.ProgressTracker
                .getBlockedAppsRanking(context)
                .firstOrNull { it.first == packageName }
                ?.second ?: 0,
        summary = summary
    )
}

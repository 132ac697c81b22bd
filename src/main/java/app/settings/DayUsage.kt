/*
 * Holds one day's counters and derives the day's totals by summing RateWindow fields across all
 * packages: index for minutes, minValue for opens and maxValue for taps.
 */
package app.settings

import java.time.LocalDate

// One day of the usage journal, with per-app counters keyed by package name.
class DayUsage(val date: LocalDate) {
    var openCount = 0
    var sessionCount = 0
    var smoothedMinutes = 0L
    var idleMs = 0L
    var seen = false
    val appUsage = HashMap<String, RateWindow>()

    /**
     * getOrPut creates and stores an empty RateWindow on first access, so even a plain lookup adds
     * the package to appUsage and to every later total.
     */
    fun appUsageFor(pkg: String): RateWindow = appUsage.getOrPut(pkg) { RateWindow() }

    fun totalMinutes(): Int = appUsage.values.sumOf { it.index }

    fun totalOpens(): Int = appUsage.values.sumOf { it.minValue }

    fun totalTaps(): Int = appUsage.values.sumOf { it.maxValue }

    fun totalActivity(): Int = totalOpens() + totalTaps()

    // Taps not yet counted as minutes, never below zero.
    fun remainingMinutes(): Int = (totalTaps() - totalMinutes()).coerceAtLeast(0)

    // Seen, nothing left over, and idle for under 30 minutes.
    fun isCoolingDown(): Boolean = seen && remainingMinutes() == 0 && idleMs < 1_800_000L
}

/*
 * The toast text for a UsageReport, e.g. "Dziś: 12 z 20 min, blokad: 3".
 */
package format

import usage.UsageReport

fun usageToastText(report: UsageReport): String =
    "Dzi\u015b: ${report.usedMinutes} z ${report.limitMinutes} min, blokad: ${report.blocksToday}"

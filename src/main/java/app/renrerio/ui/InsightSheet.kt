/*
 * Lays out the insights sheet inside a parent column in a fixed order: three counters, a week
 * strip, an optional stats card, an optional app list and a footer. selectedDay is shared state
 * handed to WeekStrip, and openApps is called with the name of the app whose row was opened.
 */
package app.renrerio.ui

import app.theme.DisplayFontFamily as HeadingFontFamily
import app.theme.appColors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.DayUsage
import app.ui.Text

@Composable
fun ColumnScope.InsightSheet(
    entries: List<DayUsage>,
    blocks: List<DayUsage>,
    stoppedCount: Int,
    apps: List<String>,
    scrolledCount: Int,
    selectedDay: MutableState<Int>,
    openApps: (String) -> Unit,
) {
    // Each counter takes weight 1f, so the three split the row width equally with 10 dp gaps
    // between them.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        AnimatedCounter(stoppedCount, localize("Zatrzymane", "Stopped"), Modifier.weight(1f))
        AnimatedCounter(scrolledCount, localize("Sam przewinąłeś", "You scrolled on"), Modifier.weight(1f), ScrolledCounterColor)
        // The breaks counter totals remainingMinutes over every entry, seen or not; for example,
        // entries of 5, 0 and 12 minutes show 17.
        AnimatedCounter(entries.sumOf { it.remainingMinutes() }, localize("Przerwy", "Breaks"), Modifier.weight(1f), BreaksCounterColor)
    }
    InsightCard(null) { WeekStrip(entries, selectedDay) }
    // Fewest break minutes wins; on a tie the day with more opens is taken.
    val best = entries.filter { it.seen }.minWithOrNull(compareBy<DayUsage> { it.remainingMinutes() }.thenByDescending { it.totalOpens() })
    // The stats card is skipped only when no day is seen, blocks add up to zero activity and
    // stoppedCount is zero, so best may be null inside it.
    if (best != null || blocks.sumOf { it.totalActivity() } > 0 || stoppedCount > 0) InsightCard(null) { BestDayStats(best, blocks.sumOf { it.totalActivity() }, stoppedCount, scrolledCount)() }
    if (apps.isNotEmpty()) {
        Text(localize("Aplikacje", "Apps"), Modifier.padding(top = 22.dp, bottom = 10.dp), color = appColors().textPrimary, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, fontFamily = HeadingFontFamily)
        // Every app row receives the whole entries list rather than a slice for that app.
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) { apps.forEach { app -> AppUsageFor(app, entries, onOpen = { openApps(app) }) } }
    }
    InsightFooter()
}

/*
 * Pieces of the insights sheet and the weekly statistics sheet: the counters, the week strip
 * over the filter journal, the app rows, the week ranges and daily bars, and their notes.
 * The journal's counters: maxValue (taps) = stopped, minValue (opens) = scrolled on, taps not
 * yet counted as minutes = breaks.
 */
package app.renrerio.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import app.detox.BarChart
import app.detox.StatTile
import app.detox.formatDate
import app.detox.formatMinutes
import app.detox.usageDayLabel
import app.settings.DayUsage
import app.theme.AppTheme
import app.ui.Text
import app.ui.cardSurface
import java.time.LocalDate

val ScrolledCounterColor = Color(0xFFFFB020)
val BreaksCounterColor = Color(0xFF4F8BFF)
val TrendDownColor = SuccessColor
val TrendUpColor = DangerColor

val DayUsage.day: LocalDate get() = date
val DayUsage.breakCount: Int get() = remainingMinutes()
val DayUsage.scrolledOnCount: Int get() = totalOpens()

/** Milliseconds as minutes or hours and minutes. */
fun formatDuration(ms: Long): String = formatMinutes((ms / 60_000).toInt())

/** A titled (or untitled) insight card. */
@Composable
fun InsightCard(title: String?, content: @Composable ColumnScope.() -> Unit) = app.detox.InsightSection(title, content)

/** A labelled number that counts up to [value] when shown; read as one node. */
@Composable
fun AnimatedCounter(value: Int, label: String, modifier: Modifier, color: Color = InsightScreens.primaryColor) {
    val shown = remember { mutableIntStateOf(0) }
    val view = LocalView.current
    LaunchedEffect(value) { countUpAnimation(value, view, shown) }
    StatTile(label, shown.intValue.toString(), modifier.semantics(mergeDescendants = true) {}, color)
}

/** The seven days as chips; under them the picked day's stopped, scrolled-on and break counts. */
@Composable
fun WeekStrip(entries: List<DayUsage>, selectedDay: MutableState<Int>) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        entries.forEachIndexed { i, entry ->
            val picked = i == selectedDay.value
            Text(
                usageDayLabel(entry.date),
                Modifier.clip(RoundedCornerShape(10.dp)).background(if (picked) AppTheme.colors.accent else AppTheme.colors.track)
                    .clickable { selectedDay.value = i }.padding(horizontal = 8.dp, vertical = 6.dp),
                color = if (picked) Color.White else AppTheme.colors.textSecondary, fontSize = 13.sp,
            )
        }
    }
    val entry = entries.getOrNull(selectedDay.value) ?: return
    Spacer(Modifier.height(10.dp))
    Text(
        localize("Zatrzymane: ", "Stopped: ") + entry.totalTaps() + " · " + localize("sam przewinąłeś: ", "you scrolled on: ") +
            entry.totalOpens() + " · " + localize("przerwy: ", "breaks: ") + entry.remainingMinutes(),
        color = AppTheme.colors.textSecondary, fontSize = 14.sp,
    )
}

/** The app's icon and name and how often the filter stopped it in [entries]; a tap opens it. */
@Composable
fun AppUsageFor(app: String, entries: List<DayUsage>, onOpen: () -> Unit) {
    val pm = LocalContext.current.packageManager
    val (name, icon) = remember(app) {
        try {
            val info = pm.getApplicationInfo(app, 0)
            pm.getApplicationLabel(info).toString() to pm.getApplicationIcon(info).toBitmap().asImageBitmap() as ImageBitmap?
        } catch (e: Exception) {
            app to null
        }
    }
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(AppTheme.colors.card).clickable(onClick = onOpen).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppIcon(icon, 36)
        Spacer(Modifier.width(12.dp))
        Text(name, Modifier.weight(1f), fontSize = 15.sp, maxLines = 1)
        Text(localize("Zatrzymane: ", "Stopped: ") + entries.sumOf { it.appUsage[app]?.maxValue ?: 0 }, color = AppTheme.colors.textSecondary, fontSize = 13.sp)
    }
}

@Composable
fun InsightFooter() = Text(
    localize("Statystyki zostają na Twoim telefonie.", "Your stats stay on your phone."),
    Modifier.fillMaxWidth().padding(top = 18.dp), color = AppTheme.colors.textTertiary, fontSize = 12.sp,
)

/** This week's and the week before's days, as epoch days. */
@Composable
fun WeekBreakdown(rangeStart: Int, rangeEnd: Int, secondaryStart: Int, secondaryEnd: Int) {
    val range = { start: Int, end: Int -> formatDate(LocalDate.ofEpochDay(start.toLong())) + " – " + formatDate(LocalDate.ofEpochDay(end.toLong())) }
    Row(Modifier.fillMaxWidth()) {
        Text(localize("W tym tygodniu", "This week"), Modifier.weight(1f), color = AppTheme.colors.textSecondary, fontSize = 14.sp)
        Text(range(rangeStart, rangeEnd), fontSize = 14.sp)
    }
    Spacer(Modifier.height(8.dp))
    Row(Modifier.fillMaxWidth()) {
        Text(localize("Tydzień wcześniej", "The week before"), Modifier.weight(1f), color = AppTheme.colors.textSecondary, fontSize = 14.sp)
        Text(range(secondaryStart, secondaryEnd), fontSize = 14.sp)
    }
}

/** One bar of minutes per day, the last bar being today. */
@Composable
fun DailyBars(dailyValues: LongArray) = WeekBarChart(dailyValues.map { (it / 60_000).toInt() })

@Composable
fun InsightDisclaimer() = Text(
    localize("Czas pochodzi ze statystyk użycia Androida.", "Time comes from Android's usage stats."),
    Modifier.fillMaxWidth().padding(top = 14.dp), color = AppTheme.colors.textTertiary, fontSize = 12.sp,
)

/** This week's numbers, one bar per day ending today. */
@Composable
fun WeekBarChart(rows: List<Any>) {
    val today = LocalDate.now()
    BarChart(rows.map { (it as Number).toInt() }, rows.indices.map { today.minusDays((rows.size - 1 - it).toLong()) }, AppTheme.colors.accent, ::usageDayLabel)
}

typealias ModeOption = app.freetime.ModeItem

@Composable
fun ModeList(list: List<ModeOption>) = app.freetime.ModeList(list)

fun Modifier.cardBackground(cornerRadius: Dp): Modifier = cardSurface(cornerRadius)

val EnabledBadgeColor = SuccessColor
val DisabledBadgeColor = DangerColor

/** The status cards as rows: the title, and the subtitle under it. */
@Composable
fun InsightSection(items: List<StatusCard>) = items.forEach { card ->
    Text(card.title, Modifier.padding(top = 6.dp), fontSize = 15.sp)
    card.subtitle?.let { Text(it, color = AppTheme.colors.textSecondary, fontSize = 13.sp) }
}

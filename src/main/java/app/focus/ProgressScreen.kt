/*
 * The "Statystyki" tab: the in-limit streak, the stopped attempts of the last week with the most
 * blocked apps, and, for a tapped app, its usage over two weeks. The insight bodies are the ones
 * in app/detox/InsightContent.kt; this file loads their data from ProgressTracker and the wallet
 * log, on the IO dispatcher; below them the filter journal's insight sheet, whose app rows open a
 * week's usage sheet.
 */
package app.focus

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import app.core.SymeVan
import app.detox.AppUsageInsightContent
import app.detox.AttemptsInsight
import app.detox.AttemptsInsightContent
import app.detox.FilterStreak
import app.detox.FilterStreakInsight
import app.detox.StreakInsight
import app.detox.StreakInsightContent
import app.detox.StreakTrend
import app.detox.UsageInsight
import app.detox.formatDate
import app.theme.appColors as palette
import app.settings.FocusPrefs
import app.settings.ProgressTracker
import app.settings.UsageJournal
import app.settings.DayUsage
import app.renrerio.ui.InsightSheet
import app.renrerio.ui.WeeklyStatsSheet
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.time.LocalDate

/** onOpenBlocking opens the blocking tab (the usage card's action). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatsScreen(onOpenBlocking: () -> Unit) {
    val context = LocalContext.current
    val streak = remember { mutableStateOf<StreakInsight?>(null) }
    val attempts = remember { mutableStateOf<AttemptsInsight?>(null) }
    val selectedApp = remember { mutableStateOf<String?>(null) }
    val usage = remember { mutableStateOf<UsageInsight?>(null) }
    val filterStreak = remember { mutableStateOf<Pair<FilterStreak, List<Int>>?>(null) }
    // The filter journal's last 7 days, the 7 before them and its apps; the picked day; an app's week.
    val journal = remember { mutableStateOf<Triple<List<DayUsage>, List<DayUsage>, List<String>>?>(null) }
    val selectedDay = remember { mutableStateOf(6) }
    val weekly = remember { mutableStateOf<WeeklyStats?>(null) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            streak.value = loadStreakInsight(context)
            attempts.value = loadAttemptsInsight(context)
            filterStreak.value = loadFilterStreak(context)
            journal.value = Triple(UsageJournal.recentDays(context), UsageJournal.daysEndingAt(context, LocalDate.now().minusDays(7)), UsageJournal.topApps(context))
        }
    }
    LaunchedEffect(selectedApp.value) {
        val pkg = selectedApp.value ?: return@LaunchedEffect
        usage.value = withContext(Dispatchers.IO) { loadUsageInsight(context, pkg) }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 16.dp),
    ) {
        Text("Statystyki", color = palette().textPrimary, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        StreakInsightContent(streak.value, context)
        Spacer(Modifier.height(24.dp))
        AttemptsInsightContent(attempts) { selectedApp.value = it }
        if (usage.value != null) {
            Spacer(Modifier.height(24.dp))
            AppUsageInsightContent(onOpenBlocking, usage)
        }
        filterStreak.value?.let { (streakNow, history) ->
            Spacer(Modifier.height(24.dp))
            FilterStreakInsight(streakNow, history)
        }
        journal.value?.let { (week, before, apps) ->
            Spacer(Modifier.height(24.dp))
            InsightSheet(week, before, week.sumOf { it.totalTaps() }, apps, week.sumOf { it.totalOpens() }, selectedDay) { pkg ->
                scope.launch { weekly.value = withContext(Dispatchers.IO) { loadWeeklyStats(context, pkg) } }
            }
        }
    }
    weekly.value?.let { w ->
        val today = ProgressTracker.todayEpochDay().toInt()
        ModalBottomSheet(onDismissRequest = { weekly.value = null }) {
            Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 24.dp).verticalScroll(rememberScrollState())) {
                WeeklyStatsSheet(w.icon, w.title, w.current, w.previous, today - 6, today, today - 13, today - 7, w.days)
            }
        }
    }
}

/** One app's name and icon, its usage (ms) on each of the last 7 days, and its totals this week and the week before. */
internal class WeeklyStats(val icon: ImageBitmap, val title: String, val current: Long, val previous: Long, val days: LongArray)

internal fun loadWeeklyStats(context: Context, pkg: String): WeeklyStats {
    val today = ProgressTracker.todayEpochDay()
    val byDay = if (ProgressTracker.hasUsageStatsPermission(context)) ProgressTracker.queryUsageByDay(context, today - 13, today) else emptyMap()
    val ms = { day: Long -> byDay[day]?.get(pkg) ?: 0L }
    val pm = context.packageManager
    val (name, icon) = try {
        val info = pm.getApplicationInfo(pkg, 0)
        pm.getApplicationLabel(info).toString() to pm.getApplicationIcon(info)
    } catch (e: Exception) {
        pkg to pm.defaultActivityIcon
    }
    val days = LongArray(7) { ms(today - 6 + it) }
    return WeeklyStats(icon.toBitmap().asImageBitmap(), name, days.sum(), (today - 13..today - 7).sumOf(ms), days)
}

/**
 * The content filter's streak, read from its journal (UsageJournal, 35 days): days in a row up to
 * today on which the filter recorded something, the longest run and the earlier runs, oldest first.
 * Today not yet recorded does not break the run.
 */
internal fun loadFilterStreak(context: Context): Pair<FilterStreak, List<Int>> {
    val today = LocalDate.now()
    val recorded = (4 downTo 0).flatMap { UsageJournal.daysEndingAt(context, today.minusWeeks(it.toLong())) }
        .map { it.appUsage.isNotEmpty() || it.openCount > 0 }
    val runs = ArrayList<Int>()
    var run = 0
    recorded.dropLast(1).forEach { if (it) run++ else if (run > 0) { runs.add(run); run = 0 } }
    val current = if (recorded.last()) run + 1 else run
    return FilterStreak(current, maxOf(current, runs.maxOrNull() ?: 0), current == 1 && runs.isNotEmpty()) to runs
}

private fun dayOf(epochDay: Long): LocalDate = LocalDate.ofEpochDay(epochDay)

/** The week's in-limit days, the current streak and the longest run stored in the history. */
internal fun loadStreakInsight(context: Context): StreakInsight {
    val summary = ProgressTracker.getProgressSummary(context)
    val days = summary.days
    val history = ProgressTracker.getDaysJson(context)
    var best = 0
    var run = 0
    history.keys().asSequence().mapNotNull { it.toLongOrNull() }.sorted().forEach { day ->
        val ok = history.optJSONObject(day.toString())?.optBoolean("ok") == true
        run = if (ok) run + 1 else 0
        best = maxOf(best, run)
    }
    val trend = StreakTrend(
        days.map { it.minutes.toFloat() },
        days.firstOrNull()?.let { formatDate(dayOf(it.epochDay)) } ?: "",
        days.lastOrNull()?.let { formatDate(dayOf(it.epochDay)) } ?: "",
    )
    return StreakInsight(summary.streak, maxOf(best, summary.streak), days.map { it.ok }, days.lastOrNull()?.ok == true, trend)
}

/** Stopped attempts of the last 7 days (today from the live counter), wins and top blocked apps. */
internal fun loadAttemptsInsight(context: Context): AttemptsInsight {
    val today = ProgressTracker.todayEpochDay()
    val progress = context.getSharedPreferences("progress", Context.MODE_PRIVATE)
    val hist = try { JSONObject(progress.getString("blocks_hist", "{}") ?: "{}") } catch (e: Exception) { JSONObject() }
    val range = (today - 6)..today
    val perDay = range.map { day -> if (day == today) ProgressTracker.getBlocksToday(context) else hist.optInt(day.toString(), 0) }
    val ranking = ProgressTracker.getBlockedAppsRanking(context).take(3)
    val pm = context.packageManager
    val apps = ranking.map { (pkg, _) ->
        try {
            val info = pm.getApplicationInfo(pkg, 0)
            Triple(pkg, pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info).toBitmap().asImageBitmap() as ImageBitmap?)
        } catch (e: Exception) {
            Triple(pkg, pkg, null)
        }
    }
    return AttemptsInsight(
        perDay,
        range.map { dayOf(it) },
        ProgressTracker.getResistedToday(context),
        progress.getInt("resisted_total", 0),
        apps,
        ranking.map { it.second },
    )
}

/** One app's minutes over the last 14 days, whether it is blocked, its blocks and money spent on it. */
internal fun loadUsageInsight(context: Context, pkg: String): UsageInsight {
    val today = ProgressTracker.todayEpochDay()
    val byDay = if (ProgressTracker.hasUsageStatsPermission(context)) ProgressTracker.queryUsageByDay(context, today - 13, today) else emptyMap()
    val range = (today - 13)..today
    val pm = context.packageManager
    val (name, icon) = try {
        val info = pm.getApplicationInfo(pkg, 0)
        pm.getApplicationLabel(info).toString() to pm.getApplicationIcon(info).toBitmap().asImageBitmap()
    } catch (e: Exception) {
        pkg to null
    }
    val paid = SymeVan.readLog(context).filter { it.app == pkg }
    return UsageInsight(
        name,
        icon,
        pkg in FocusPrefs.getBlockedPackages(context),
        range.map { ((byDay[it]?.get(pkg) ?: 0L) / 60_000).toInt() },
        range.map { dayOf(it) },
        ProgressTracker.getBlockedAppsRanking(context).firstOrNull { it.first == pkg }?.second ?: 0,
        if (paid.isEmpty()) null else SymeVan.formatLogTotal(ArrayList(paid)),
    )
}

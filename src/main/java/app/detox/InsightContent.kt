/*
 * Builds the Compose content for the app's insight, detox and settings screens, plus the
 * navigation host that frames them. Each screen-level composable takes already-computed data (a
 * session, a streak, or a State holding a nullable insight) and lays it out top to bottom; none of
 * them loads data itself. The ones taking a nullable insight compose nothing until a value
 * arrives. The streak screen runs its own animations, and the usage and attempts screens derive
 * totals, averages and week-over-week change from per-day lists before turning them into stat
 * tiles.
 */
package app.detox

import app.theme.DisplayFontFamily as DisplayFont
import app.theme.appColors
import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.settings.DetoxSession
import app.i18n.localized
import app.renrerio.ui.AppIcon
import app.ui.AnimatedNumber
import app.ui.PrimaryButton
import app.ui.SettingsRow
import app.ui.pressClickable
import app.theme.DisplayFontFamily as DisplayFont
import app.theme.appColors
import java.text.SimpleDateFormat
import java.util.Date

/** Days left in a planned detox (never below zero), or -1 when the detox has no planned length. */
private fun remainingDays(session: DetoxSession): Int {
    val planned = session.durationDays
    if (planned <= 0) return -1
    // Elapsed milliseconds divided by 86_400_000 gives whole elapsed days, rounded down, so a
    // session started 3.5 days ago with 14 planned days yields 14 - 3 = 11. Once the elapsed days
    // pass the plan, the subtraction goes negative and is clamped to 0.
    return (planned - ((System.currentTimeMillis() - session.startTime) / 86_400_000).toInt()).coerceAtLeast(0)
}

/**
 * The detox hero header: a glowing flame badge, a status title, the current day (with the plan
 * length when there is one), the days left and the start date.
 */
@Composable
fun LazyItemScope.DetoxActiveHeader(session: DetoxSession, dateFormat: SimpleDateFormat) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(80.dp)
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(
                        listOf(
                            appColors().primary.copy(alpha = 0.3f),
                            appColors().primary.copy(alpha = 0.05f),
                        )
                    )
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Filled.LocalFireDepartment,
                contentDescription = null,
                modifier = Modifier.size(44.dp),
                tint = appColors().primary,
            )
        }
        Spacer(Modifier.height(16.dp))
        Text(
            "DETOX AKTYWNY",
            color = appColors().primary,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
        )
        Spacer(Modifier.height(4.dp))
        // The day number comes from the session itself. The planned length is appended only when
        // positive, so day 3 of a 14-day plan reads "Dzien 3 / 14", while an open-ended detox
        // shows just "Dzien 3".
        val day = session.currentDay()
        val planned = session.durationDays
        Text(
            "Dzien " + day + (if (planned > 0) " / $planned" else ""),
            color = appColors().textSecondary,
            fontSize = 16.sp,
        )
        // remainingDays returns -1 without a plan and 0 once the plan has elapsed, so this line
        // appears only while at least one whole day is left.
        if (planned > 0 && remainingDays(session) > 0) {
            Spacer(Modifier.height(2.dp))
            Text(
                "Pozostalo " + remainingDays(session) + " dni",
                color = appColors().accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Spacer(Modifier.height(4.dp))
        // The date pattern and locale come from the caller's SimpleDateFormat; startedAt is epoch
        // milliseconds wrapped in a Date.
        Text(
            "Od " + dateFormat.format(Date(session.startTime)),
            color = appColors().textTertiary,
            fontSize = 12.sp,
        )
    }
}

/**
 * Wraps the session details in a card. The border and the Surface use the same 14dp rounded shape,
 * so the outline follows the card's clipped corners.
 */
@Composable
fun LazyItemScope.DetoxSessionCard(session: DetoxSession, context: Context) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, appColors().outline, RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        color = appColors().card,
    ) {
        DetoxSessionDetails(session, context)
    }
}

/**
 * Filter streak block: a counter, a singular or plural caption chosen by days == 1, an optional
 * restart note, then four untitled sections in a fixed order (history, stats, record, tips).
 */
@Composable
fun ColumnScope.FilterStreakInsight(streak: FilterStreak, history: List<*>) {
    Spacer(Modifier.height(10.dp))
    StreakCounter(streak.days)
    Text(
        if (streak.days == 1) localized("dzień z rzędu z działającym filtrem", "day in a row with the filter on")
        else localized("dni z rzędu z działającym filtrem", "days in a row with the filter on"),
        modifier = Modifier.fillMaxWidth(),
        color = appColors().textSecondary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
    if (streak.restarted) {
        Text(
            localized("Nowa passa zaczyna się teraz.", "A new streak starts now."),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            color = appColors().text,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
    InsightSection(null) { FilterStreakHistory(history) }
    InsightSection(null) { FilterStreakStats(streak) }
    InsightSection(null) { FilterStreakRecord(streak) }
    InsightSection(null) { FilterStreakTips() }
}

@Composable
fun ColumnScope.AttemptsInsightContent(attempts: State<AttemptsInsight?>, onAppClick: (String) -> Unit) {
    // Composes nothing until the attempts insight has loaded, because the early return skips the
    // whole layout while the State holds null.
    val insight = attempts.value ?: return
    val perDay = insight.attemptsPerDay
    // The headline is the sum of all per-day counts, which the caption presents as the last 7
    // days. The same list feeds the bar chart below, so both always agree.
    AnimatedNumber(
        perDay.sum(),
        TextStyle(
            color = appColors().text,
            fontSize = 44.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DisplayFont,
            letterSpacing = (-1.5).sp,
        ),
    )
    Text("zatrzymanych prób w 7 dni", color = appColors().textSecondary, fontSize = 14.sp)
    Spacer(Modifier.height(14.dp))
    Column(
        Modifier
            .fillMaxWidth()
            .insightCard(cornerRadius = 24.dp)
            .padding(16.dp)
    ) {
        BarChart(perDay, insight.dates, AttemptColor, { attemptDayLabel(it) })
    }
    Spacer(Modifier.height(10.dp))
    Row(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        val cell = Modifier
            .weight(1f)
            .fillMaxHeight()
        StatTile("Wygrane dziś", insight.winsToday.toString(), cell, PositiveColor)
        StatTile("Wygrane łącznie", insight.winsTotal.toString(), cell)
    }
    Spacer(Modifier.height(6.dp))
    Text(
        "Wygrana = blokada się pokazała, a Ty zamiast wejść wracasz do swoich spraw.",
        color = appColors().textTertiary,
        fontSize = 12.sp,
    )
    val topApps = insight.topApps
    if (topApps.isNotEmpty()) {
        Spacer(Modifier.height(16.dp))
        Text("Najbardziej kusi", color = appColors().text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        // Each top app destructures into package name, label and icon. Its count is read from
        // topAppAttempts at the same index, so that list must be at least as long as topApps and
        // in the same order. Tapping a row passes the package name to onAppClick.
        topApps.forEachIndexed { index, (packageName, label, icon) ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .pressClickable(pressedScale = 0.98f, onClick = { onAppClick(packageName) })
                    .padding(vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppIcon(icon, 36)
                Spacer(Modifier.width(12.dp))
                Text(
                    label,
                    modifier = Modifier.weight(1f),
                    color = appColors().text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    "${insight.topAppAttempts[index]}×",
                    color = AttemptColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    } else if (perDay.sum() == 0) {
        Spacer(Modifier.height(16.dp))
        Text(
            "Ani jednej próby w tym tygodniu. Tak trzymaj!",
            color = appColors().textSecondary,
            fontSize = 14.sp,
        )
    }
}

/**
 * Streak screen: an animated flame sized by the current streak, the count, a row of day dots,
 * record tiles, badges, an optional today banner with a trend chart, and a share button.
 */
@Composable
fun ColumnScope.StreakInsightContent(streak: StreakInsight?, context: Context) {
    if (streak == null) return
    val current = streak.current
    val active = current > 0
    // The glow starts at 0.25 and animates to 1 once. LaunchedEffect(Unit) runs only on first
    // composition, so recompositions do not restart it.
    val glow = remember { Animatable(0.25f) }
    LaunchedEffect(Unit) { glow.animateTo(1f) }
    // The flicker scale swings between 0.95 and 1.05 over 700 ms each way, reversing forever. It
    // is combined with the glow and the active flag in flameTransform.
    val flicker = rememberInfiniteTransition(label = "flame").animateFloat(
        initialValue = 0.95f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            tween(durationMillis = 700, easing = FastOutSlowInEasing),
            RepeatMode.Reverse,
        ),
        label = "flick",
    )
    // The flame grows with the streak, up to 30 days.
    val flameSize = (minOf(current, 30) * 2 + 104).dp
    // The container is a fixed 190dp tall with the glow drawn behind it. The flame itself is 104dp
    // at streak 0, 124dp at streak 10 and caps at 164dp from 30 days up, so the largest flame
    // still fits the box.
    Box(
        Modifier
            .fillMaxWidth()
            .height(190.dp)
            .drawBehind { drawFlameGlow(active, glow) },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Filled.LocalFireDepartment,
            contentDescription = null,
            modifier = Modifier
                .size(flameSize)
                .graphicsLayer { flameTransform(glow, active, flicker) },
            tint = if (active) StreakColor else appColors().textTertiary,
        )
    }
    Row(Modifier.align(Alignment.CenterHorizontally), verticalAlignment = Alignment.Bottom) {
        AnimatedNumber(
            streak.current,
            TextStyle(
                color = appColors().text,
                fontSize = 64.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DisplayFont,
                letterSpacing = (-2).sp,
            ),
        )
    }
    Text(
        if (current == 1) "dzień w limicie" else "dni w limicie z rzędu",
        modifier = Modifier.fillMaxWidth(),
        color = appColors().textSecondary,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
    )
    Spacer(Modifier.height(22.dp))
    Column(
        Modifier
            .fillMaxWidth()
            .insightCard(cornerRadius = 24.dp)
            .padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Each day dot gets its position index along with its day value. SpaceBetween spreads
            // however many days the streak carries across the full width.
            streak.days.forEachIndexed { index, day -> StreakDayDot(day, index) }
        }
    }
    Spacer(Modifier.height(10.dp))
    Row(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        val cell = Modifier
            .weight(1f)
            .fillMaxHeight()
        val best = streak.best
        StatTile("Rekord", formatDays(best), cell)
        // With a record of 12 and a current streak of 9, toRecord is 3 and the tile shows
        // formatDays(3). Any current value at or above the record shows the localized record
        // message, and a record of 0 shows a dash. The tile turns StreakColor only when a record
        // exists and has been reached.
        val toRecord = best - current
        val remaining = when {
            best == 0 -> "—"
            toRecord <= 0 -> AppLanguage.text("To rekord!")
            else -> formatDays(toRecord)
        }
        val remainingColor = if (best <= 0 || toRecord > 0) appColors().text else StreakColor
        StatTile("Do rekordu", remaining, cell, remainingColor)
    }
    Spacer(Modifier.height(10.dp))
    Column(
        Modifier
            .fillMaxWidth()
            .insightCard(cornerRadius = 24.dp)
            .padding(horizontal = 16.dp, vertical = 16.dp)
    ) {
        Text("Odznaki", color = appColors().text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            BadgeThresholds.forEachIndexed { index, threshold ->
                StreakBadge(threshold, streak.current, streak.best, index)
            }
        }
        // The next badge is the first threshold, in list order, strictly above the current streak.
        // For example, with current 5 and a next threshold of 7, daysLeft is 2. Past the last
        // threshold nothing is shown.
        val nextBadge = BadgeThresholds.firstOrNull { it > current }
        if (nextBadge != null) {
            Spacer(Modifier.height(12.dp))
            val daysLeft = nextBadge - current
            Text(
                if (daysLeft == 1) "Jeszcze 1 dzień do odznaki „$nextBadge dni”."
                else "Jeszcze $daysLeft dni do odznaki „$nextBadge dni”.",
                color = appColors().textSecondary,
                fontSize = 13.sp,
            )
        }
    }
    // The banner and trend chart appear only when today already counts and the streak is positive.
    if (streak.todayCounts && current > 0) {
        Spacer(Modifier.height(14.dp))
        Box(
            Modifier
                .align(Alignment.CenterHorizontally)
                .clip(RoundedCornerShape(18.dp))
                .background(appColors().card)
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            Text(
                "Super! Dziś też się liczy.",
                color = appColors().text,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        val trend = streak.trend
        // The fifth argument is half the streak plus one, clamped to 1..7. Current 1 gives 1,
        // current 6 gives 4, and 13 or more gives 7.
        TrendChart(
            trend.points,
            trend.start,
            trend.end,
            Mood.GREAT,
            (current / 2 + 1).coerceIn(1, 7),
            Modifier
                .fillMaxWidth()
                .height(150.dp),
        )
    }
    Spacer(Modifier.height(18.dp))
    // Sharing hands the whole streak and the context to shareStreak, which composes whatever it
    // sends.
    PrimaryButton(
        "Udostępnij passę",
        onClick = { shareStreak(context, streak) },
        icon = Icons.Filled.Share,
    )
}

/**
 * Per-app usage screen: a header with blocked status, the 7-day total, a bar chart, stat tiles
 * built as label/value pairs, and one action button whose label depends on whether the app is
 * blocked.
 */
@Composable
fun ColumnScope.AppUsageInsightContent(onAction: () -> Unit, usage: State<UsageInsight?>) {
    val insight = usage.value ?: return
    val minutesPerDay = insight.minutesPerDay
    // This week is the last seven entries and last week the first seven. With 14 entries these are
    // the two halves; with 10 entries they overlap on indices 3 through 6.
    val thisWeek = minutesPerDay.takeLast(7)
    val lastWeek = minutesPerDay.take(7)
    val thisWeekTotal = thisWeek.sum()
    val lastWeekTotal = lastWeek.sum()
    val blocked = insight.isBlocked
    // Bars use the blocked color only for blocked apps; otherwise they use the neutral theme
    // color.
    val barColor = if (blocked) BlockedBarColor else appColors().neutral
    Row(verticalAlignment = Alignment.CenterVertically) {
        AppIcon(insight.appIcon, 52)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(
                insight.appName,
                color = appColors().text,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DisplayFont,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Text(
                if (blocked) "Blokujesz tę aplikację" else "Nie blokujesz tej aplikacji",
                color = appColors().textSecondary,
                fontSize = 13.sp,
            )
        }
    }
    Spacer(Modifier.height(18.dp))
    Text(
        formatMinutes(thisWeekTotal),
        color = appColors().text,
        fontSize = 44.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = DisplayFont,
        letterSpacing = (-1.5).sp,
    )
    Text("w ostatnich 7 dniach", color = appColors().textSecondary, fontSize = 14.sp)
    Spacer(Modifier.height(14.dp))
    Column(
        Modifier
            .fillMaxWidth()
            .insightCard(cornerRadius = 24.dp)
            .padding(16.dp)
    ) {
        val dates = insight.dates
        // Dates are trimmed with takeLast(7) the same way as the minutes, so each bar lines up
        // with its own day.
        BarChart(thisWeek, dates.takeLast(7), barColor, { usageDayLabel(it) })
    }
    Spacer(Modifier.height(10.dp))
    // The first index with the highest usage this week; 0 when there is none.
    val worstIndex = thisWeek.indices.maxByOrNull { thisWeek[it] } ?: 0
    val stats = buildList {
        // The average always divides the seven-day total by 7, whatever the daily values are.
        add("Średnio dziennie" to formatMinutes(thisWeekTotal / 7))
        // The worst-day tile shows a date and minutes only when the highest day is above zero; a
        // week of all zeros shows a dash.
        val worstDay = if (thisWeek[worstIndex] > 0) {
            formatDate(insight.dates.takeLast(7)[worstIndex]) + " · " + formatMinutes(thisWeek[worstIndex])
        } else {
            "—"
        }
        add("Najgorszy dzień" to worstDay)
        var change: String? = null
        if (lastWeekTotal > 0) {
            // The change is a rounded percentage of last week's total: 150 against 100 gives +50%,
            // and 80 against 100 gives -20, which is flipped to 20 and prefixed with a minus-sign
            // character. A change that rounds to zero reads as 0% with no sign. With no usage last
            // week the tile shows a dash.
            var percent = Math.round((thisWeekTotal - lastWeekTotal) * 100.0f / lastWeekTotal)
            val sign: String
            if (percent < 0) {
                percent = -percent
                sign = "\u2212"
            } else if (percent > 0) {
                sign = "+"
            } else {
                sign = ""
            }
            change = sign + percent + "%"
        }
        add("Zmiana do zeszłego tygodnia" to (change ?: "—"))
        val attempts = insight.blockAttempts
        // The attempts tile appears for blocked apps, or for unblocked apps that still recorded
        // attempts.
        if (blocked || attempts > 0) {
            add("Próby wejścia (7 dni)" to attempts.toString())
        }
        val spent = insight.spent
        // The spending tile appears only when the insight carries a spent value.
        if (spent != null) {
            add("Wydane (7 dni)" to spent)
        }
    }
    // Tiles are laid out two per row. An odd last row gets a weighted Spacer, so the lone tile
    // keeps half the width instead of stretching.
    for (row in stats.chunked(2)) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            for ((label, value) in row) {
                // The change tile is recognized by its exact label text, so this string must match
                // the one added above. It turns positive when this week is lower and negative
                // otherwise, and is colored only when last week had usage and the change is not 0%.
                val highlight = label == "Zmiana do zeszłego tygodnia" && lastWeekTotal > 0 && value != "0%"
                StatTile(
                    label,
                    value,
                    Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    if (!highlight) appColors().text else if (thisWeekTotal < lastWeekTotal) PositiveColor else NegativeColor,
                )
            }
            if (row.size == 1) {
                Spacer(Modifier.weight(1f))
            }
        }
        Spacer(Modifier.height(10.dp))
    }
    Spacer(Modifier.height(8.dp))
    // Both labels trigger the same onAction; the caller decides what blocking or changing the
    // limit means.
    PrimaryButton(if (blocked) "Zmień limit" else "Zablokuj", onClick = onAction)
}

/**
 * General settings: theme, language and problem-report rows separated by dividers. The language
 * row's title follows AppLanguage.isEnglish(), and the report action receives the app version so
 * it can include it.
 */
@Composable
fun ColumnScope.GeneralSettings(context: Context, appVersion: String) {
    SettingsRow(
        icon = Icons.Filled.DarkMode,
        iconTint = Color(0xFF5B5BD6),
        title = "Motyw",
        trailing = { ThemePicker(context) },
    )
    SettingsDivider()
    SettingsRow(
        icon = Icons.Filled.Language,
        iconTint = Color(0xFF2FBF71),
        title = if (AppLanguage.isEnglish()) "Language" else "Język",
        trailing = { LanguagePicker(context) },
    )
    SettingsDivider()
    SettingsRow(
        icon = Icons.Filled.BugReport,
        iconTint = Color(0xFFFF5A4F),
        title = "Zgłoś problem",
        subtitle = "Napisz do nas. Wersja i model telefonu dopiszą się same",
        onClick = { reportProblem(context, appVersion) },
    )
}

/**
 * Warning card tinted from the theme's warning color: the border uses 0.15 alpha and the fill 0.06
 * alpha, with the same 16dp shape for both. Both states are passed unread to WarningBannerContent.
 */
@Composable
fun LazyItemScope.WarningBanner(first: State<*>, second: State<*>) {
    Surface(
        modifier = Modifier.border(1.dp, appColors().warning.copy(alpha = 0.15f), RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = appColors().warning.copy(alpha = 0.06f),
    ) {
        WarningBannerContent(first, second)
    }
}

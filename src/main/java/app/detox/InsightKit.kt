/*
 * The pieces InsightContent.kt builds on: the insight data types, the small stat and chart
 * composables, the card and press modifiers, day/minute formatting, the flame drawing, the share
 * and report actions.
 */
package app.detox

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lang.Translations
import app.i18n.localized
import app.renrerio.ui3.FeedbackMailAction
import app.renrerio.ui3.ThemeChoiceAction
import app.settings.DetoxSession
import app.theme.appColors
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Stopped attempts of the last days, oldest first, with today's and all-time wins. */
data class AttemptsInsight(
    val attemptsPerDay: List<Int>,
    val dates: List<LocalDate>,
    val winsToday: Int,
    val winsTotal: Int,
    val topApps: List<Triple<String, String, ImageBitmap?>>,
    val topAppAttempts: List<Int>,
)

/** Points of the streak trend line and the labels under its two ends. */
data class StreakTrend(val points: List<Float>, val start: String, val end: String)

/** The in-limit streak: current and best length, the recent days (true = in limit). */
data class StreakInsight(
    val current: Int,
    val best: Int,
    val days: List<Boolean>,
    val todayCounts: Boolean,
    val trend: StreakTrend,
)

/** One app's minutes per day (up to 14, oldest first) and its blocking figures. */
data class UsageInsight(
    val appName: String,
    val appIcon: ImageBitmap?,
    val isBlocked: Boolean,
    val minutesPerDay: List<Int>,
    val dates: List<LocalDate>,
    val blockAttempts: Int,
    val spent: String?,
)

/** Days in a row with the content filter working, the record, and whether it just restarted. */
data class FilterStreak(val days: Int, val best: Int, val restarted: Boolean)

enum class Mood(val color: Color) { BAD(Color(0xFFFF5A4F)), OK(Color(0xFFFFB020)), GREAT(Color(0xFF2FBF71)) }

val AttemptColor = Color(0xFFFF8A3D)
val PositiveColor = Color(0xFF2FBF71)
val NegativeColor = Color(0xFFFF5A4F)
val StreakColor = Color(0xFFFF7A00)
val BlockedBarColor = Color(0xFFFF5A4F)

/** Streak lengths (days) that earn a badge, in ascending order. */
val BadgeThresholds = listOf(3, 7, 14, 30, 100)

/** The app language as set in Translations (Polish is the source language). */
object AppLanguage {
    fun isEnglish(): Boolean = Translations.isEnabled()
    fun text(polish: String): String = Translations.translate(polish)
}

fun formatDays(days: Int): String =
    if (days == 1) localized("1 dzień", "1 day") else localized("$days dni", "$days days")

fun formatMinutes(minutes: Int): String =
    if (minutes < 60) "$minutes min" else "${minutes / 60} h ${minutes % 60} min"

fun formatDate(date: LocalDate): String = date.format(DateTimeFormatter.ofPattern("d.MM"))

private val shortDaysPl = listOf("Pn", "Wt", "Śr", "Cz", "Pt", "So", "Nd")
private val shortDaysEn = listOf("Mo", "Tu", "We", "Th", "Fr", "Sa", "Su")

fun attemptDayLabel(date: LocalDate): String =
    (if (AppLanguage.isEnglish()) shortDaysEn else shortDaysPl)[date.dayOfWeek.value - 1]

fun usageDayLabel(date: LocalDate): String =
    if (date == LocalDate.now()) localized("Dziś", "Today") else attemptDayLabel(date)

/** The rounded card background every insight block sits on. */
@Composable
fun Modifier.insightCard(cornerRadius: Dp = 20.dp): Modifier =
    clip(RoundedCornerShape(cornerRadius)).background(appColors().card)

/** One bar per value, scaled to the largest, with its value above and its day label below. */
@Composable
fun BarChart(values: List<Int>, dates: List<LocalDate>, color: Color, label: (LocalDate) -> String) {
    val max = (values.maxOrNull() ?: 0).coerceAtLeast(1)
    Row(Modifier.fillMaxWidth().height(140.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        values.forEachIndexed { i, v ->
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Bottom) {
                Text(v.toString(), color = appColors().textSecondary, fontSize = 11.sp)
                Box(
                    Modifier.fillMaxWidth().height((96f * v / max).dp.coerceAtLeast(3.dp))
                        .clip(RoundedCornerShape(6.dp)).background(if (v > 0) color else appColors().track)
                )
                Spacer(Modifier.height(4.dp))
                Text(dates.getOrNull(i)?.let(label) ?: "", color = appColors().textTertiary, fontSize = 11.sp)
            }
        }
    }
}

@Composable
fun StatTile(label: String, value: String, modifier: Modifier = Modifier, color: Color = appColors().text) {
    Column(modifier.insightCard(18.dp).padding(14.dp)) {
        Text(label, color = appColors().textSecondary, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Text(value, color = color, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}

/** A day of the streak row: filled when the day was in limit. */
@Composable
fun StreakDayDot(day: Boolean, index: Int) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(22.dp).clip(CircleShape).background(if (day) StreakColor else appColors().track))
        Spacer(Modifier.height(4.dp))
        Text((index + 1).toString(), color = appColors().textTertiary, fontSize = 11.sp)
    }
}

/** A badge earned once the record reached threshold; it glows while the current streak holds it. */
@Composable
fun StreakBadge(threshold: Int, current: Int, best: Int, index: Int) {
    val earned = best >= threshold || current >= threshold
    val color = if (current >= threshold) StreakColor else if (earned) StreakColor.copy(alpha = 0.5f) else appColors().track
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(44.dp).clip(CircleShape).background(color), contentAlignment = Alignment.Center) {
            Text(threshold.toString(), color = if (earned) Color.White else appColors().textTertiary, fontWeight = FontWeight.Bold)
        }
        Text(if (threshold == 1) "dzień" else "dni", color = appColors().textTertiary, fontSize = 11.sp)
    }
}

/** A line through points, the last highlighted points marked, start and end labels below. */
@Composable
fun TrendChart(points: List<Float>, start: String, end: String, mood: Mood, highlighted: Int, modifier: Modifier) {
    Column(modifier) {
        Canvas(Modifier.fillMaxWidth().weight(1f).padding(vertical = 8.dp)) {
            if (points.size < 2) return@Canvas
            val max = points.max().coerceAtLeast(1f)
            val step = size.width / (points.size - 1)
            val at = { i: Int -> Offset(i * step, size.height * (1f - points[i] / max)) }
            for (i in 1 until points.size) drawLine(mood.color, at(i - 1), at(i), strokeWidth = 3.dp.toPx())
            for (i in (points.size - highlighted).coerceAtLeast(0) until points.size) drawCircle(mood.color, 5.dp.toPx(), at(i))
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(start, color = appColors().textTertiary, fontSize = 11.sp)
            Text(end, color = appColors().textTertiary, fontSize = 11.sp)
        }
    }
}

@Composable
fun StreakCounter(days: Int) {
    Text(
        days.toString(), Modifier.fillMaxWidth(), color = appColors().text, fontSize = 64.sp,
        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
    )
}

/** A titled (or untitled) card block of an insight page. */
@Composable
fun InsightSection(title: String?, content: @Composable ColumnScope.() -> Unit) {
    Spacer(Modifier.height(14.dp))
    Column(Modifier.fillMaxWidth().insightCard(24.dp).padding(16.dp)) {
        if (title != null) {
            Text(title, color = appColors().text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(10.dp))
        }
        content()
    }
}

/** Past streak lengths, newest last, as bars. */
@Composable
fun FilterStreakHistory(history: List<*>) {
    Text(localized("Poprzednie passy", "Past streaks"), color = appColors().text, fontWeight = FontWeight.SemiBold)
    val lengths = history.mapNotNull { (it as? Number)?.toInt() }
    if (lengths.isEmpty()) {
        Text(localized("To Twoja pierwsza passa.", "This is your first streak."), color = appColors().textSecondary, fontSize = 13.sp)
    } else {
        BarChart(lengths, emptyList(), StreakColor) { "" }
    }
}

@Composable
fun FilterStreakStats(streak: FilterStreak) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        StatTile(localized("Teraz", "Now"), formatDays(streak.days), Modifier.weight(1f))
        StatTile(localized("Rekord", "Record"), formatDays(streak.best), Modifier.weight(1f))
    }
}

@Composable
fun FilterStreakRecord(streak: FilterStreak) {
    val left = streak.best - streak.days
    Text(
        if (streak.best == 0 || left <= 0) localized("To Twój rekord!", "This is your record!")
        else localized("Do rekordu: ", "To your record: ") + formatDays(left),
        color = if (left <= 0) StreakColor else appColors().textSecondary, fontSize = 14.sp,
    )
}

@Composable
fun FilterStreakTips() {
    Text(localized("Jak utrzymać passę", "How to keep the streak"), color = appColors().text, fontWeight = FontWeight.SemiBold)
    listOf(
        localized("Nie wyłączaj usługi dostępności.", "Keep the accessibility service on."),
        localized("Zostaw filtr włączony także w weekend.", "Leave the filter on at weekends too."),
    ).forEach { Text("• $it", color = appColors().textSecondary, fontSize = 13.sp) }
}

/** Blocked apps (by label) and websites of a detox session. */
@Composable
fun DetoxSessionDetails(session: DetoxSession, context: Context) {
    val labels = remember(session.packages) {
        session.packages.map { pkg ->
            try {
                context.packageManager.getApplicationLabel(context.packageManager.getApplicationInfo(pkg, 0)).toString()
            } catch (_: PackageManager.NameNotFoundException) { pkg }
        }.sorted()
    }
    Column(Modifier.padding(16.dp)) {
        Text("Zablokowane aplikacje (${labels.size})", color = appColors().text, fontWeight = FontWeight.SemiBold)
        labels.forEach { Text(it, color = appColors().textSecondary, fontSize = 14.sp) }
        Spacer(Modifier.height(10.dp))
        Text("Zablokowane strony (${session.websites.size})", color = appColors().text, fontWeight = FontWeight.SemiBold)
        session.websites.sorted().forEach { Text(it, color = appColors().textSecondary, fontSize = 14.sp) }
    }
}

/** Glow behind the streak flame; its strength follows the glow animation. */
fun DrawScope.drawFlameGlow(active: Boolean, glow: Animatable<Float, *>) {
    if (!active) return
    drawCircle(
        Brush.radialGradient(listOf(StreakColor.copy(alpha = 0.35f * glow.value), Color.Transparent)),
        radius = size.minDimension / 2,
    )
}

/** Flame scale: grows in with the glow and flickers while the streak is active. */
fun GraphicsLayerScope.flameTransform(glow: Animatable<Float, *>, active: Boolean, flicker: State<Float>) {
    val s = if (active) glow.value * flicker.value else glow.value
    scaleX = s
    scaleY = s
}

/** Shares the streak card image (DeferredActionTask kind 6) through the system share sheet. */
fun shareStreak(context: Context, streak: StreakInsight) =
    app.renrerio.ui.DeferredActionTask(6, context, stats.ShareStats(streak.current, streak.best)).invoke()

/** Starts the feedback e-mail with the app version and device in its footer. */
fun reportProblem(context: Context, appVersion: String) = FeedbackMailAction(0, context, appVersion).invoke()

@Composable
fun SettingsDivider() = HorizontalDivider(Modifier.padding(start = 64.dp), color = appColors().divider)

/** Two chips; the selected one is highlighted and a tap reports its index. */
@Composable
private fun ChoiceChips(labels: List<String>, selected: Int, onPick: (Int) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        labels.forEachIndexed { i, label ->
            Box(
                Modifier.clip(RoundedCornerShape(10.dp))
                    .background(if (i == selected) appColors().primary else appColors().track)
                    .clickable { onPick(i) }.padding(horizontal = 12.dp, vertical = 6.dp)
            ) {
                Text(label, color = if (i == selected) appColors().onPrimary else appColors().text, fontSize = 13.sp)
            }
        }
    }
}

@Composable
fun ThemePicker(context: Context) {
    val dark = app.ui.ThemeState.themeIsDark.value
    ChoiceChips(listOf("Ciemny", "Jasny"), if (dark) 0 else 1, ThemeChoiceAction(context, 1))
}

@Composable
fun LanguagePicker(context: Context) {
    ChoiceChips(listOf("PL", "EN"), if (AppLanguage.isEnglish()) 1 else 0, ThemeChoiceAction(context, 0))
}

/** Warning line of the banner: each state's value that is set is shown as one line. */
@Composable
fun WarningBannerContent(first: State<*>, second: State<*>) {
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Warning, null, tint = appColors().warning)
        Spacer(Modifier.width(10.dp))
        Column {
            listOf(first.value, second.value).filter { it != null && it != false && it.toString().isNotBlank() }
                .forEach { Text(Translations.translate(it.toString()), color = appColors().text, fontSize = 13.sp) }
        }
    }
}

/*
 * Builds a composable lambda for a weekly summary with three parts. The first is the best day with
 * its break and scroll counts. Next comes the week-over-week change in how often the filter
 * reacted, then the share of this week's reactions where the user scrolled on before a break. Each
 * part appears only when its input allows: a non-null best day, a positive previous-week count, a
 * positive current-week count.
 */
package app.renrerio.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renrerio.ui.icons.TrendDown
import app.theme.AppTheme
import app.theme.DisplayFontFamily
import app.renrerio.ui.vectors.TrendUp
import app.settings.DayUsage
import kotlin.math.roundToInt

fun BestDayStats(
    stats: DayUsage?,
    previousWeekCount: Int,
    currentWeekCount: Int,
    scrollBeforeBreakCount: Int,
): @Composable () -> Unit = {
    val bestDay = stats
    if (bestDay != null) {
        Text(
            text = InsightScreens.localize("Najlepszy dzień", "Best day"),
            fontSize = 13.sp,
            color = AppTheme.colors().onSurfaceVariant,
        )
        Text(
            text = InsightScreens.fullDayName(bestDay.day),
            fontSize = 20.sp,
            color = AppTheme.colors().onSurface,
            fontWeight = FontWeight.Bold,
            fontFamily = DisplayFontFamily,
        )
        // Joins "No break" or the break count with a scrolled-on suffix, which is added only when
        // scrolledOnCount is above zero.
        Text(
            text = (if (bestDay.breakCount == 0) {
                InsightScreens.localize("Bez przerwy", "No break")
            } else {
                "${InsightScreens.localize("Przerwy: ", "Breaks: ")}${bestDay.breakCount}"
            }) + (if (bestDay.scrolledOnCount > 0) {
                " · ${InsightScreens.localize("sam przewinąłeś ", "you scrolled on ")}${InsightScreens.formatTimes(bestDay.scrolledOnCount)}"
            } else {
                ""
            }),
            fontSize = 14.sp,
            color = AppTheme.colors().onSurfaceVariant,
        )
    }
    val previousWeek = previousWeekCount
    val currentWeek = currentWeekCount
    if (previousWeek > 0) {
        // Multiplying by 100f first makes the division floating-point, so small changes are not
        // truncated. Previous 10 with current 13 gives 30; with current 7 it gives -30.
        val changePercent = ((currentWeek - previousWeek)).times(100f).div(previousWeek)
            .roundToInt()
        Spacer(modifier = Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A fall or no change is shown as good news, with the down-trend icon in the primary
            // colour. A rise gets the up-trend icon in a muted colour.
            Icon(
                imageVector = if (changePercent <= 0) TrendDown else TrendUp,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = if (changePercent <= 0) InsightScreens.primaryColor else AppTheme.colors().onSurfaceVariant,
            )
            Spacer(modifier = Modifier.width(8.dp))
            val deltaLabel = if (changePercent > 0) {
                InsightScreens.localize(
                    "Filtr reagował o $changePercent% częściej niż tydzień wcześniej.",
                    "The filter reacted $changePercent% more often than the week before.",
                )
            } else {
                // Zero also lands here and reads as "0% less often". The sign is dropped because
                // the wording already says less.
                val absValue = -changePercent
                InsightScreens.localize(
                    "Filtr reagował o $absValue% rzadziej niż tydzień wcześniej.",
                    "The filter reacted $absValue% less often than the week before.",
                )
            }
            Text(
                text = deltaLabel,
                fontSize = 14.sp,
                color = AppTheme.colors().onSurface,
            )
        }
    }
    if (currentWeek > 0) {
        Spacer(modifier = Modifier.height(10.dp))
        // Percent of this week's reactions that came after a scroll: 3 of 12 gives 25.
        val scrollPercent = scrollBeforeBreakCount.times(100f).div(currentWeek).roundToInt()
        Text(
            text = InsightScreens.localize("W $scrollPercent% przypadków przewinąłeś sam, zanim zaczęła się przerwa.",
                "$scrollPercent% of the time you scrolled on before a break started.",
            ),
            fontSize = 14.sp,
            color = AppTheme.colors().onSurfaceVariant,
            lineHeight = 19.sp,
        )
    }
}

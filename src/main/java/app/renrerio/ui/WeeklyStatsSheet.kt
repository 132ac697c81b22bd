/*
 * Builds the weekly statistics sheet as three stacked parts: a header with the icon, title and
 * range label; two equal-width cards with the weekly total and the daily average; and two insight
 * cards for the breakdown and the daily bars, followed by a disclaimer. The percentage trend is
 * worked out only on the first card and only when there is a previous week to compare against. The
 * range bounds and daily values go straight through to WeekBreakdown and DailyBars unchanged.
 */
package app.renrerio.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TrendingDown
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.theme.DisplayFontFamily as DisplayFont
import app.ui.surfaceCard
import kotlin.math.roundToInt

/**
 * Sheet content showing the weekly total, the week-over-week trend and the daily average.
 */
@Composable
fun ColumnScope.WeeklyStatsSheet(
    icon: ImageBitmap,
    title: String,
    currentTotal: Long,
    previousTotal: Long,
    rangeStart: Int,
    rangeEnd: Int,
    secondaryStart: Int,
    secondaryEnd: Int,
    dailyValues: LongArray,
) {
    // Theme colors are read once and shared by every Text below, so all labels follow the current
    // theme together.
    val c = AppTheme.colors
    Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        AppIcon(icon, 60)
        Spacer(Modifier.width(16.dp))
        Column {
            Text(title, color = c.text, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFont, maxLines = 1)
            // localize is given a Polish and an English variant of each label, and the same
            // pairing is used for every caption in this sheet.
            Text(localize("Ostatnie 7 dni", "Last 7 days"), color = c.textSec, fontSize = 14.sp)
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both cards use weight(1f), so they split the row width equally whatever their text
        // lengths are.
        Column(Modifier.weight(1f).surfaceCard(cornerRadius = 20.dp).padding(14.dp)) {
            Text(formatDuration(currentTotal), color = c.text, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFont)
            Text(localize("W tym tygodniu", "This week"), color = c.textSec, fontSize = 12.5.sp)

            // Week-over-week comparison
            if (previousTotal > 0) {
                // Multiplying by 100f turns the difference into a Float before dividing, so small
                // changes are not truncated to zero. For example, current 90 and previous 120 give
                // -3000 / 120 = -25.
                val diffPct = ((currentTotal - previousTotal) * 100f / previousTotal).roundToInt()
                // Less usage than the week before counts as an improvement
                val trendIcon = if (diffPct <= 0) Icons.Default.TrendingDown else Icons.Default.TrendingUp
                val trendColor = if (diffPct <= 0) TrendDownColor else TrendUpColor
                Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(trendIcon, null, Modifier.size(14.dp), tint = trendColor)
                    // A negative diffPct is negated and written after a Unicode minus sign, so -25
                    // is shown as the minus sign followed by 25%, a positive value gets a plus
                    // sign, and zero reads as 0% with no sign.
                    val pctText = if (diffPct < 0) "\u2212${-diffPct}%" else if (diffPct > 0) "+$diffPct%" else "0%"
                    val trendText = pctText + " " + localize("vs poprzedni", "vs last week")
                    Text(trendText, color = trendColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }

        Column(Modifier.weight(1f).surfaceCard(cornerRadius = 20.dp).padding(14.dp)) {
            // The average always divides by 7 using Long division and drops the remainder, for
            // example 500 / 7 = 71, no matter how many entries dailyValues holds.
            Text(formatDuration(currentTotal / 7), color = c.text, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = DisplayFont)
            Text(localize("Średnio dziennie", "Daily average"), color = c.textSec, fontSize = 12.5.sp)
        }
    }

    InsightCard(null) { WeekBreakdown(rangeStart, rangeEnd, secondaryStart, secondaryEnd) }
    InsightCard(null) { DailyBars(dailyValues) }
    InsightDisclaimer()
}

/*
 * Builds a composable lambda that shows either a badges section or a record row from a RecordStats
 * value. In the record row, the left column shows the best streak and the right-hand text compares
 * the current streak with it. One current-versus-best test chooses both the wording and the colour
 * of that text.
 */
package app.renrerio.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.theme.DisplayFontFamily
import app.detox.StreakInsight as RecordStats

// Variant 0 shows the record row, every other variant the badges section.
fun RecordContent(
    stats: RecordStats,
    variant: Int,
): @Composable () -> Unit = {
    if (variant != 0) {
        InsightScreens.BadgesSection(stats.current, stats.best)
    } else {
        // Both children take weight 1f, so the label column and the message split the row width
        // equally.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = InsightScreens.localize("Rekord", "Record"),
                    fontSize = 13.sp,
                    color = AppTheme.colors().onSurfaceVariant,
                )
                Text(
                    text = InsightScreens.formatDays(stats.best),
                    fontSize = 22.sp,
                    color = AppTheme.colors().onSurface,
                    fontWeight = FontWeight.Bold,
                    fontFamily = DisplayFontFamily,
                )
            }
            val message: String;
            // True when there is no current streak or it is still below the best. The colour test
            // below repeats this condition and must stay in step with it.
            if (stats.current <= 0 || stats.current < stats.best) {
                if (stats.best > stats.current) {
                    // Adds one because matching the record does not beat it: current 3 and best 7
                    // give 5 days.
                    message = InsightScreens.localize(
                        "Do rekordu brakuje ",
                        "To beat your record: ",
                    ) + InsightScreens.formatDays(stats.best - stats.current + 1)
                } else {
                    // Reached only when current is zero or below and best is not above it, for
                    // example when both are zero.
                    message = InsightScreens.localize("Pierwszy dzień liczy się dziś.",
                        "Your first day counts today.",
                    )
                }
            } else {
                // Reached when current is positive and at least best, so a tie also counts as the
                // record.
                message = InsightScreens.localize("To Twój rekord!", "This is your record!")
            }
            val messageColor: Color;
            if (stats.current <= 0 || stats.current < stats.best) {
                messageColor = AppTheme.colors().onSurfaceVariant
            } else {
                messageColor = InsightScreens.primaryColor
            }
            Text(
                text = message,
                modifier = Modifier.weight(1f),
                fontSize = 14.sp,
                color = messageColor,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.End,
            )
        }
    }
}

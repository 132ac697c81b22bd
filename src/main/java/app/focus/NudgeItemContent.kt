/*
 * Composables that render one NudgeItem's minutes, summary and block count in a given TextStyle.
 */
package app.focus

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import app.ui.AnimatedNumber as AnimatedCount

@Composable
internal fun NudgeItemContent(item: NudgeItem, style: TextStyle) {
    // From 60 minutes up (e.g. 75), the static formatDuration text is shown. Below that, the count
    // animates with a " min" suffix.
    if (item.minutes >= 60) {
        Text(formatDuration(item.minutes), maxLines = 1, style = style)
    } else {
        AnimatedCount(item.minutes, style, suffix = " min")
    }
}

@Composable
internal fun NudgeItemSummary(item: NudgeItem, style: TextStyle) {
    val summary = item.spent.orEmpty()
    // Longer summaries get a smaller font
    Text(summary, maxLines = 1, style = if (summary.length > 6) style.copy(fontSize = 17.sp) else style)
}

@Composable
internal fun NudgeItemBlocks(item: NudgeItem, style: TextStyle) {
    AnimatedCount(item.blocks, style)
}

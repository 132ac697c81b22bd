/*
 * Draws one page of the insights pager, picking the layout from the page index and reading rows as
 * a differently typed list on each page. The caller must pass elements that match the page: chart
 * input for 0, label/value pairs for 1, blocked time ranges for 2, offer rows for 3, and mode
 * options for any other index. An element of the wrong type fails its cast when it is read.
 */
package app.renrerio.ui

import app.ui.Divider
import app.theme.appColors
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text as MaterialText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.BlockedTimeRange
import app.symevan.OfferRow
import app.ui.Text

@Composable
private fun InsightSection(page: Int, rows: List<Any>) = when (page) {
    0 -> {
        Text(localize("Ten tydzień", "This week"), color = appColors().textPrimary, fontWeight = FontWeight.Bold, fontSize = 17.sp)
        Spacer(Modifier.height(14.dp))
        WeekBarChart(rows)
    }
    // A divider goes only between rows, so n pairs get n − 1 dividers and none sits above the
    // first.
    1 -> rows.forEachIndexed { i, it ->
        it as Pair<*, *>
        if (i > 0) {
            Divider(Modifier.padding(vertical = 10.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The first element is the label and fills the spare width, which pushes the bold
            // second element to the right edge.
            Text(it.first as String, Modifier.weight(1f), color = appColors().textSecondary, fontSize = 15.sp)
            Text(it.second as String, color = appColors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    }
    2 -> {
        Column(Modifier.padding(12.dp)) {
            Text("Proponowane godziny blokady:", color = appColors().textMuted, fontSize = 11.sp)
            Spacer(Modifier.height(6.dp))
            (rows as List<BlockedTimeRange>).let { rangesList ->
                if (rangesList.isEmpty()) {
                    // Shown when the proposed list holds no ranges, which means every block is
                    // removed.
                    Text("Brak blokad (usuniecie wszystkich)", color = appColors().textSecondary, fontSize = 13.sp)
                } else {
                    rangesList.forEach { range ->
                        val endText = if (range.endHour == 24) "24:00" else "${range.endHour.toString().padStart(2, '0')}:00"
                        Row(Modifier.padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) { Icon(Icons.Default.Schedule, null, Modifier.size(13.dp), appColors().accent); Spacer(Modifier.width(6.dp)); Text("${range.startHour.toString().padStart(2, '0')}" + ":00 " + "— " + endText, color = appColors().accent, fontSize = 14.sp, fontWeight = FontWeight.Medium) }
                    }
                }
            }
        }
    }
    3 -> {
        Column(Modifier.fillMaxWidth().cardBackground(cornerRadius = 24.dp).padding(horizontal = 18.dp, vertical = 8.dp)) {
            (rows as List<OfferRow>).let { list ->
                if (list.isEmpty()) {
                    // The empty message sits above a loop that then draws nothing, so the card
                    // still appears, holding only this text.
                    Text("Na razie pusto. Tu zobaczysz doładowania i każdą zapłaconą minutę.", color = appColors().textSecondary, fontSize = 14.sp, lineHeight = 19.sp, modifier = Modifier.padding(vertical = 12.dp))
                }
                list.forEach { row ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 11.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            MaterialText(row.title, color = appColors().textPrimary, fontWeight = FontWeight.Medium, fontSize = 15.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            MaterialText(row.subtitle, color = appColors().textMuted, fontSize = 12.sp)
                        }
                        // A selected row's amount switches to the highlight color, and the title
                        // above is clipped to one line with an ellipsis.
                        MaterialText(row.amount, color = if (row.selected) appColors().highlight else appColors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
    else -> ModeList(rows as List<ModeOption>)
}

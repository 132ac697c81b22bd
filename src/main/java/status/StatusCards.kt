/*
 * Status cards of the content-filter screen: a failed screen scan (its error code), the filter
 * change still waiting for the partner, and the number of videos the filter stopped.
 */
package status

import android.content.Context
import android.text.format.DateUtils
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.theme.appColors
import app.ui.StatusCard as KitStatusCard

/** Scan failure with its code; [kind] only keys the card. */
class StatusCard(val kind: Int, val code: Int, val context: Context) {
    @Composable
    operator fun invoke() = KitStatusCard(Icons.Filled.ErrorOutline, appColors().error, "Filtr nie widzi ekranu",
        "Telefon nie da\u0142 obrazu ekranu (kod $code). Wy\u0142\u0105cz i w\u0142\u0105cz us\u0142ug\u0119 dost\u0119pno\u015bci.")
}

/** The filter change waiting for the partner, with when it was sent. */
class PendingFilterCard(val context: Context, val sentAt: MutableLongState, val pending: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        val ago = if (sentAt.longValue > 0) DateUtils.getRelativeTimeSpanString(sentAt.longValue).toString() else ""
        KitStatusCard(Icons.Filled.HourglassEmpty, appColors().warning, "Czeka na zgod\u0119 partnera",
            listOf(pending.value.orEmpty(), ago).filter { it.isNotEmpty() }.joinToString(" \u00b7 "))
    }
}

/** Videos the filter stopped so far; [kind] only keys the card. */
class StatsCard(val blocks: MutableIntState, val kind: Int) {
    @Composable
    operator fun invoke() = KitStatusCard(Icons.Filled.BarChart, appColors().accent, "Zatrzymane filmy", "${blocks.intValue}")
}

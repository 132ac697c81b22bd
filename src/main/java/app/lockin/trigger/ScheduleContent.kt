/*
 * Renders the lock-in trigger settings. An instance with kind 0 wraps a second instance with kind
 * 1 inside an FGCard. The kind-1 instance draws a chooser between the "auto" and "manual" values
 * held in modeState and, only in auto mode, a duration readout and slider bound to duration. Both
 * instances share the same MutableIntState and MutableState, so writes from the chip and slider
 * callbacks recompose whatever reads them. The three invoke parameters are never read; kind alone
 * picks the branch.
 */
package app.lockin.trigger

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.FGCard
import app.colorfilter.ModeAction
import app.renrerio.ui.DeferredActionTask
import app.renrerio.ui.StateUpdateLambda
import app.theme.AppTheme

class ScheduleContent(
    private val kind: Int,
    private val duration: MutableIntState,
    private val modeState: MutableState<String>,
    private val context: Context,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Any kind other than 0 draws the body, so 1 is just the value this file passes.
        when (kind) {
            0 -> {
                FGCard(content = ScheduleContent(1, duration, modeState, context))
                return Unit
            }
            else -> {
                Text(text = "Sposób włączania", fontSize = 15.sp, fontWeight = O0.A_2.h, color = AppTheme.colors().textPrimary)
                Spacer(modifier = Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The two chips differ only in the last argument given to ModeAction.
                    // remember(context) rebuilds each callback only when context changes.
                    ChipChoiceRow(
                        "Automatyczny",
                        "Klik = blokada od razu",
                        selected = modeState.value == "auto",
                        modifier = Modifier.weight(1f),
                        onClick = remember(context) { ModeAction(context, modeState, 3) },
                    )
                    ChipChoiceRow(
                        "Ręczny",
                        "Klik = wybór czasu",
                        selected = modeState.value == "manual",
                        modifier = Modifier.weight(1f),
                        onClick = remember(context) { ModeAction(context, modeState, 4) },
                    )
                }
                // Any modeState value other than "auto", including "manual", ends the block after
                // the chips.
                if (modeState.value == "auto") {
                    Spacer(modifier = Modifier.height(16.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Text("Czas blokady", fontSize = 13.sp, color = AppTheme.colors().textSecondary)
                        // duration is counted in minutes: 90 splits into durH 1 and durM 30 and
                        // shows "1h 30min", 120 shows "2h", and 45 shows "45min".
                        val dur = duration.intValue
                        val durH = dur / 60
                        val durM = dur % 60
                        val durText = when {
                            durH > 0 && durM > 0 -> "${durH}h ${durM}min"
                            durH > 0 -> "${durH}h"
                            else -> "${durM}min"
                        }
                        Text(text = durText, fontSize = 15.sp, fontWeight = O0.A_2.o, color = AppTheme.colors().accent)
                    }
                    // valueRange 1..240 with 238 steps gives 240 positions one minute apart, so
                    // every slider value is a whole minute. The change callback and the
                    // finished-drag callback are both remembered, so recomposition reuses them.
                    Slider(
                        value = duration.intValue.toFloat(),
                        onValueChange = remember { StateUpdateLambda(duration, 2) },
                        valueRange = 1f..240f,
                        steps = 238,
                        onValueChangeFinished = remember(context) { DeferredActionTask(4, context, duration) },
                        colors = SliderDefaults.colors(
                            thumbColor = AppTheme.colors().accent,
                            activeTrackColor = AppTheme.colors().accent,
                            activeTickColor = Color.Transparent,
                            inactiveTrackColor = AppTheme.colors().trackInactive,
                            inactiveTickColor = Color.Transparent,
                        ),
                    )
                    // The hint restates the slider bounds and has to change together with
                    // valueRange.
                    Text(text = "Od 1 minuty do 4 godzin", fontSize = 11.sp, color = AppTheme.colors().textHint)
                }
                return Unit
            }
        }
    }
}

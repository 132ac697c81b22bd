/*
 * Top of the content-filter screen: the filter's name, whether it runs, today's stops, and the
 * main switch. Without screen capture (Android < 11) the switch is off and disabled.
 */
package hero

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.appColors

/**
 * Holds state handles, not values, so each invoke reads the current enabled flag and stop count
 * and recomposes when they change. The switch does not move by itself: its checked value comes
 * from enabled, so onToggle must update enabled or the switch snaps back.
 */
class HeroContent(
    val supported: Boolean,
    val onToggle: (Boolean) -> Unit,
    val enabled: MutableState<Boolean>,
    val blocksToday: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        // Both conditions are needed to show as on. For example, on Android 10 (supported false)
        // with enabled still true, the card reads off and the count is hidden.
        val on = supported && enabled.value
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Filtr AI", color = appColors().textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                // The day's stop count appears only while the filter shows as on; when off, only
                // the off label is shown.
                Text(
                    if (on) "W\u0142\u0105czony \u00b7 dzi\u015b zatrzymane: ${blocksToday.intValue}" else "Wy\u0142\u0105czony",
                    color = appColors().textSecondary, fontSize = 13.sp,
                )
            }
            // Disabled when unsupported, so onToggle only fires on devices with screen capture,
            // with the new checked value.
            Switch(checked = on, enabled = supported, onCheckedChange = onToggle)
        }
    }
}

/*
 * Renders a settings card for where the cover starts, as a percentage of screen height, where 0
 * means automatic. The slider shows coverPercent and hands each change to CoverPercentSaver
 * variant 0. That variant writes the value back into the same state and saves it to shared
 * preferences. Because the subtitle reads the same state, it recomposes with each new value.
 */
package app.feed.screen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VerticalAlignTop
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.SectionCard
import app.ui.TintedIcon
import app.theme.appColors

/** Ekran: zasłonięcie grida góry IG (pasek relacji) — auto / sztywne %. */
@Composable
fun CoverSettingsScreen(coverPercent: MutableIntState, context: Context) {
    SectionCard {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TintedIcon(Icons.Filled.VerticalAlignTop, appColors().iconAccent, 36)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        "Górna krawędź zasłony",
                        color = appColors().textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The subtitle branches on zero: 0 shows the automatic text, and any other
                    // value, e.g. 30, shows the manual "from 30%" text.
                    Text(
                        if (coverPercent.intValue == 0) "Automatycznie — szuka paska relacji."
                        else "Ręcznie: od ${coverPercent.intValue}% wysokości ekranu.",
                        color = appColors().textSecondary,
                        fontSize = 12.5.sp,
                    )
                }
            }
            Spacer(Modifier.height(10.dp))
            // A range of 0..50 with 49 steps gives 51 snap points one unit apart, so the Float
            // sent on change is a whole number and the saver's toInt() drops nothing.
            Slider(
                value = coverPercent.intValue.toFloat(),
                onValueChange = remember(context) { { v: Float -> coverPercent.intValue = v.toInt(); context.getSharedPreferences("renrerio_prefs", 0).edit().putInt("ig_cover_top_percent", coverPercent.intValue.coerceIn(0, 60)).apply() } },
                valueRange = 0f..50f,
                steps = 49,
                colors = SliderDefaults.colors(
                    thumbColor = appColors().accent,
                    activeTrackColor = appColors().accent,
                    activeTickColor = Color.Transparent,
                    inactiveTrackColor = appColors().track,
                    inactiveTickColor = Color.Transparent,
                ),
            )
            // The end labels match the slider bounds: the left end is 0, shown as "auto", and the
            // right end is 50.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("auto", color = appColors().textMuted, fontSize = 11.sp)
                Text("50%", color = appColors().textMuted, fontSize = 11.sp)
            }
            Spacer(Modifier.height(6.dp))
            // The hint tells the user to adjust the slider while Instagram is open beside it, and
            // names the range where the stories bar usually ends.
            Text(
                "Zasłona zakrywa relacje? Otwórz Instagram obok i przesuwaj " +
                    "— zmienia się w ćwierć sekundy. Na większości telefonów relacje " +
                    "kończą się około 28–32%.",
                color = appColors().textMuted,
                fontSize = 11.5.sp,
                lineHeight = 16.sp,
            )
        }
    }
}

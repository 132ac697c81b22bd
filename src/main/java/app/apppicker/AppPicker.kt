/*
 * The compact app-picker layout of GrayAppListContent (its second layout): a title, one line of
 * help, the grayscale modes as a row of chips, and the same app rows as the grayscale screen.
 */
package app.apppicker

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.colorfilter.GrayApp
import app.colorfilter.GrayscaleAppItem
import app.colorfilter.GrayscaleChip
import app.colorfilter.onModeChange
import app.theme.appColors

/**
 * Title of the picker layout, in the theme's primary text colour at 20 sp bold.
 */
@Composable
fun AppPickerHeader() {
    Text("Wybierz apki", color = appColors().textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun AppPickerDescription() {
    Text("Zaznaczone apki b\u0119d\u0105 czarno-bia\u0142e.", color = appColors().textSecondary, fontSize = 13.sp)
}

/**
 * One chip per mode key, "off", "apps" and "always", each given an equal share of the row by
 * weight(1f). A chip shows as selected when mode.value equals its key. Only the "apps" label
 * carries a number: the size of the selected set, so it updates as apps are ticked. Tapping a chip
 * hands the key to onModeChange, which does the switching and saving.
 */
@Composable
fun AppPickerModeSelector(mode: MutableState<String>, selected: MutableState<Set<String>>, context: Context) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf("off" to "Nigdy", "apps" to "Wybrane (${selected.value.size})", "always" to "Zawsze").forEach { (key, label) ->
            GrayscaleChip(label, mode.value == key, Modifier.weight(1f)) { onModeChange(context, mode, key) }
        }
    }
}

/**
 * Uses the same row composable as the grayscale screen and passes the same selected and mode
 * states, so ticking an app here changes the same set.
 */
@Composable
fun AppPickerItem(app: GrayApp, context: Context, selected: MutableState<Set<String>>, mode: MutableState<String>) =
    GrayscaleAppItem(app, context, selected, mode)

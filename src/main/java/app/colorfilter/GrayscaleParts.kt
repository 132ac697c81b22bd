/*
 * The pieces GrayAppListContent lays out for the grayscale screen: header, section titles, the
 * three mode cards, one app row with its toggle, and the ADB-grant card body. Mode changes go
 * through onModeChange; a row toggle stores grayscale_apps and, from "off", switches to "apps".
 */
package app.colorfilter

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.appColors
import com.renrerio.service.GrayscaleController
import org.json.JSONArray

@Composable
fun GrayscaleHeader() {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("Czarno-bia\u0142y ekran", color = appColors().textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text("Bez kolor\u00f3w telefon mniej wci\u0105ga.", color = appColors().textSecondary, fontSize = 13.sp)
    }
}

@Composable
fun GrayscaleModeSectionTitle() {
    Text("Kiedy", color = appColors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}

@Composable
fun GrayscaleAppsSectionTitle() {
    Text("Wybrane apki", color = appColors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}

/** The three modes, with the same texts as modeSection. */
@Composable
fun GrayscaleModeSelector(mode: MutableState<String>, selected: MutableState<Set<String>>, context: Context) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        GrayscaleModeOption("Nigdy", "Kolory zostaj\u0105 normalne.", mode.value == "off") { onModeChange(context, mode, "off") }
        val n = selected.value.size
        val hint = if (n == 0) "Zaznacz apki ni\u017cej." else "Zaznaczone: $n"
        GrayscaleModeOption("Tylko wybrane apki", hint, mode.value == "apps") { onModeChange(context, mode, "apps") }
        GrayscaleModeOption("Zawsze", "Ca\u0142y telefon czarno-bia\u0142y.", mode.value == "always") { onModeChange(context, mode, "always") }
    }
}

/** One app row; a tap adds or removes the package, as AppListRenderer's grayscale rows do. */
@Composable
fun GrayscaleAppItem(app: GrayApp, context: Context, selected: MutableState<Set<String>>, mode: MutableState<String>) {
    val isSelected = app.packageName in selected.value
    GrayAppRow(app, isSelected) {
        val next = if (isSelected) selected.value - app.packageName else selected.value + app.packageName
        selected.value = next
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        prefs.edit().putString("grayscale_apps", JSONArray(next.toList()).toString()).apply()
        if (next.isNotEmpty() && mode.value == "off") {
            mode.value = "apps"
            prefs.edit().putString("grayscale_mode", "apps").apply()
        }
        GrayscaleController.invalidate()
    }
}

/** Body of the warning card: why the grant is needed, and the adb command on request. */
@Composable
fun GrayscalePermissionCardContent(context: Context, showInstructions: MutableState<Boolean>) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Potrzebna jednorazowa zgoda z komputera", color = appColors().textPrimary, fontWeight = FontWeight.SemiBold)
        Text("Android pozwala prze\u0142\u0105cza\u0107 kolory tylko po zgodzie nadanej przez ADB.", color = appColors().textSecondary, fontSize = 12.sp)
        TextButton(onClick = { showInstructions.value = !showInstructions.value }) {
            Text(if (showInstructions.value) "Ukryj instrukcj\u0119" else "Jak to zrobi\u0107?")
        }
        if (showInstructions.value) {
            Text(
                "adb shell pm grant ${context.packageName} android.permission.WRITE_SECURE_SETTINGS",
                color = appColors().accent, fontSize = 11.sp, fontFamily = FontFamily.Monospace
            )
        }
    }
}

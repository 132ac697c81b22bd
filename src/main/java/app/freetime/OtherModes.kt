/*
 * The last item of the modes hub: overlay rules, split-screen cover and grayscale as settings rows.
 * Taps report the hub's numeric destinations (18 overlay rules, 23 split screen, 26 grayscale).
 */
package app.freetime

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.VerticalSplit
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.SettingsRow
import app.lang.Translations
import app.theme.AppTheme

@Composable
fun OtherModes(overlayCount: Int, splitApps: Boolean, grayscaleMode: String, readOnly: Boolean, onNavigate: (Int) -> Unit) {
    val accent = AppTheme.colors().accent
    Column(Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Text(
            Translations.translate("Inne tryby"), Modifier.padding(start = 4.dp, bottom = 4.dp),
            color = AppTheme.colors().textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
        )
        SettingsRow(
            Icons.Filled.Layers, colorFocus, "Nakładki", "Zasłona na wybrane miejsca w aplikacjach", Modifier,
            if (overlayCount > 0) overlayCount.toString() else null, accent,
        ) { if (!readOnly) onNavigate(18) }
        SettingsRow(
            Icons.Filled.VerticalSplit, colorHours, "Podzielony ekran",
            if (splitApps) "Zasłona w wybranych aplikacjach" else "Zasłona we wszystkich blokowanych", Modifier, null, accent,
        ) { if (!readOnly) onNavigate(23) }
        SettingsRow(
            Icons.Filled.Contrast, colorDefault, "Czarno-biały ekran",
            when (grayscaleMode) {
                "apps" -> "W wybranych aplikacjach"
                "always", "all" -> "Cały czas"
                else -> "Wyłączony"
            },
            Modifier, if (grayscaleMode != "off") "WŁ." else null, accent,
        ) { if (!readOnly) onNavigate(26) }
    }
}

/*
 * Two rows of the settings list's account block: privacy (opens the privacy overlay through its
 * state) and the app version (each tap is counted and opens the version dialog).
 */
package app.detox

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.dialogs.SettingsDialog
import app.ui.SettingsRow

@Composable
fun ColumnScope.PrivacyContent(state: MutableState<Boolean>, kind: Int) {
    SettingsRow(
        icon = Icons.Filled.PrivacyTip,
        iconTint = Color(0xFF2FBF71),
        title = "Prywatność",
        subtitle = "Co aplikacja widzi i co wysyła",
        onClick = { state.value = true },
    )
}

@Composable
fun ColumnScope.VersionContent(versionName: String, taps: MutableIntState, dialog: MutableState<SettingsDialog?>) {
    SettingsRow(
        icon = Icons.Filled.Info,
        iconTint = Color(0xFF8A8A8A),
        title = "Wersja: $versionName",
        onClick = {
            taps.intValue++
            dialog.value = SettingsDialog.Version(versionName)
        },
    )
}

/*
 * The dialogs the settings screen shows over itself, one at a time, and their host. The host gets
 * the open dialog (or null) and a setter, so a dialog can close itself or open another.
 */
package app.dialogs

import android.os.Build
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.lang.Translations

sealed class SettingsDialog {
    /** App version and device, as the feedback mail footer shows them. */
    data class Version(val versionName: String) : SettingsDialog()
}

@Composable
fun SettingsDialogHost(dialog: SettingsDialog?, onChange: (SettingsDialog?) -> Unit) {
    when (dialog) {
        null -> {}
        is SettingsDialog.Version -> AlertDialog(
            onDismissRequest = { onChange(null) },
            confirmButton = { TextButton(onClick = { onChange(null) }) { Text("OK") } },
            title = { Text(Translations.translate("Wersja: ") + dialog.versionName) },
            text = {
                Text(
                    "${Build.MANUFACTURER} ${Build.MODEL}\nAndroid ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n" +
                        Translations.translate("Język") + ": " + (if (Translations.isEnabled()) "EN" else "PL")
                )
            },
        )
    }
}

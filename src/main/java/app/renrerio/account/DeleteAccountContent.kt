/*
 * The "Usuń konto" row of the settings list and its confirmation. Confirming runs
 * deleteAccountAction (partners are told first when there are any), which restarts MainActivity.
 */
package app.renrerio.account

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.sp
import app.lang.Translations
import app.renrerio.ui3.SettingsComponents
import app.renrerio.ui3.deleteAccountAction
import app.theme.AppTheme
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.DeleteAccountContent(context: Context, partnersState: MutableState<out List<*>>, kind: Int) {
    val scope = rememberCoroutineScope()
    val pending = remember { mutableStateOf(false) }
    val inProgress = remember { mutableStateOf(false) }
    val hasPartners = partnersState.value.isNotEmpty()
    SettingsComponents.settingsRow(
        Icons.Filled.DeleteForever, AppTheme.colors().danger, "Usuń konto", "Profil, prośby i połączenia z serwera",
        onClick = { pending.value = true },
    )
    if (pending.value) {
        AlertDialog(
            onDismissRequest = { if (!inProgress.value) pending.value = false },
            confirmButton = {
                TextButton(
                    enabled = !inProgress.value,
                    onClick = {
                        // The state is set to true before the launch, so it already reads true
                        // when deleteAccountAction begins.
                        inProgress.value = true
                        scope.launch { deleteAccountAction(hasPartners, context, inProgress, pending) }
                    },
                ) {
                    if (inProgress.value) CircularProgressIndicator()
                    else Text(Translations.translate("Usuń konto"), color = AppTheme.colors().danger)
                }
            },
            dismissButton = {
                TextButton(onClick = { pending.value = false }, enabled = !inProgress.value) { Text(Translations.translate("Anuluj")) }
            },
            title = { Text(Translations.translate("Usunąć konto?")) },
            // Warns that the profile, requests, connections and the account itself are deleted
            // from the server, that this cannot be undone, and that block settings stay only on
            // this phone; with partners, a sentence saying they will be told is put in front.
            text = {
                Text(
                    Translations.translate(
                        (if (hasPartners) "Twoi partnerzy dostaną wiadomość, że usuwasz konto. " else "") +
                            "Skasujemy Twój profil, prośby i połączenia z serwera oraz samo konto. Tego nie da się cofnąć. Ustawienia blokad zostają tylko na tym telefonie."
                    ),
                    fontSize = 14.sp,
                )
            },
        )
    }
}

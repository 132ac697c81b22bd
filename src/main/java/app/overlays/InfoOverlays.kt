/*
 * Help and about overlays of the settings screen. The privacy policy address is the
 * privacy_policy_url string resource.
 */
package app.overlays

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.lang.Translations
import app.web.openUrl
import com.renrerio.R

/**
 * Tapping OK and dismissing from outside both end in onDismiss, so the caller closes the dialog in
 * one place.
 */
@Composable
fun HelpOverlay(onDismiss: () -> Unit) {
    // The title and body pass their Polish wording through Translations.translate before display.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        title = { Text(Translations.translate("Jak to działa?")) },
        text = {
            Text(
                Translations.translate(
                    "Blokady pilnuje usługa dostępności. Gdy otworzysz zablokowaną aplikację, zobaczysz ekran blokady. " +
                        "Poluzowanie limitów wymaga zgody Twojego partnera."
                )
            )
        },
    )
}

/**
 * This dialog adds a second button that opens the privacy policy and leaves the dialog open.
 */
@Composable
fun AboutOverlay(onDismiss: () -> Unit) {
    // The context is read here, during composition, because the button's onClick lambda runs
    // outside composition and cannot read LocalContext.
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        dismissButton = {
            TextButton(onClick = { openUrl(context, context.getString(R.string.privacy_policy_url)) }) {
                Text(Translations.translate("Polityka prywatności"))
            }
        },
        title = { Text(Translations.translate("Prywatność")) },
        text = {
            Column {
                // The body says what the accessibility service sees and what reaches the server.
                Text(
                    Translations.translate(
                        "Usługa dostępności widzi tylko, która aplikacja jest otwarta, i nie wysyła tego nigdzie. " +
                            "Na serwer trafiają tylko prośby do partnera i Twoje konto."
                    )
                )
            }
        },
    )
}

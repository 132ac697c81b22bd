/*
 * The free-version limit notice: the message the caller passes (what the free version allows and
 * what Premium adds) with one button that closes it. It grants nothing by itself.
 */
package app.symevan

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.theme.appColors

@Composable
fun PremiumLimitDialog(message: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Rozumiem") } },
        title = { Text("Darmowa wersja") },
        text = { Text(message, color = appColors().textSecondary) },
        containerColor = appColors().dialogBackground
    )
}

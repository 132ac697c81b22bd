/*
 * The free-version limit notice: the message the caller passes (what the free version allows and
 * what Premium adds), a button that opens Play's purchase of the "premium" subscription through
 * MainActivity's BillingManager, and one that closes it. It grants nothing by itself: premium
 * comes only from Play (BillingManager.premiumState); when Play can't open the purchase it says so.
 */
package app.symevan

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.theme.appColors
import com.renrerio.MainActivity

@Composable
fun PremiumLimitDialog(message: String, onDismiss: () -> Unit) {
    val billing = (LocalContext.current as? MainActivity)?.billing
    val error = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { if (billing?.launchPurchase("premium") != true) error.value = "Sklep Google Play jest teraz niedostępny." }) { Text("Premium") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Rozumiem") } },
        title = { Text("Darmowa wersja") },
        text = { Text(error.value ?: message, color = appColors().textSecondary) },
        containerColor = appColors().dialogBackground
    )
}

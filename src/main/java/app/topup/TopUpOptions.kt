/*
 * The wallet's top-up packs: tapping one opens its Stripe checkout (OpenPaymentLinkCoroutine), and
 * the checkout's progress, error or credited units show below the packs.
 */
package app.topup

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.core.SymeVan
import app.symevan.OpenPaymentLinkCoroutine
import app.symevan.WalletState
import kotlinx.coroutines.launch

@Composable
fun TopUpOptions(wallet: WalletState) {
    val context = LocalContext.current
    val payment = wallet.payment
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SymeVan.WALLET_UNIT_OPTIONS.forEachIndexed { index, units ->
            Surface(
                Modifier.fillMaxWidth().clickable(enabled = !payment.loading.value) {
                    payment.setError(null)
                    payment.setLoading(true)
                    wallet.scope.launch { OpenPaymentLinkCoroutine(payment, context, index, wallet.session) }
                },
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("$units jednostek", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    Text(SymeVan.formatPriceFor(context, units))
                }
            }
        }
        if (payment.loading.value) CircularProgressIndicator()
        payment.error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        if (payment.grantedCredits.intValue > 0) Text("Dodano ${payment.grantedCredits.intValue} jednostek")
    }
}

/*
 * The wallet screen (route "wallet"): the SymeVan unit balance, top-up packs paid through a Stripe
 * checkout page opened in the browser and polled until the payment server reports it paid, and
 * the history of paid unlocks. Units are credited only for a session the server reports as paid.
 */
package app.symevan

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.CheckoutSession
import app.core.SymeVan
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** What the wallet shows while a checkout is opened and polled. */
class PaymentUiState {
    val loading: MutableState<Boolean> = mutableStateOf(false)
    val error: MutableState<String?> = mutableStateOf(null)
    val checkoutUrl: MutableState<String?> = mutableStateOf(null)
    val grantedCredits: MutableIntState = mutableIntStateOf(0)
    val purchaseCount: MutableIntState = mutableIntStateOf(0)

    fun setLoading(value: Boolean) { loading.value = value }

    fun setError(value: String?) { error.value = value }
}

/** Opens a checkout for the pack at [index] of SymeVan.WALLET_UNIT_OPTIONS; null when the server refuses. */
fun createCheckoutSession(index: Int): CheckoutSession? =
    SymeVan.createCheckout(SymeVan.WALLET_UNIT_OPTIONS[index])

/** Units credited by the stored checkout once it is paid, else 0. */
fun fetchGrantedCredits(ctx: Context): Int = SymeVan.pollStripeSession(ctx)

fun openInBrowser(ctx: Context, url: String): Boolean = try {
    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    true
} catch (e: Exception) {
    false
}

@Composable
fun WalletScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val payment = remember { PaymentUiState() }
    val session = remember { mutableStateOf(SymeVan.getStripeSession(context)?.first) }
    val balance = SymeVan.poolUnits.intValue.let { if (it < 0) SymeVan.getPoolUnits(context) else it }
    val log = remember(payment.purchaseCount.intValue) { SymeVan.readLog(context).asReversed() }
    // The daily cap in the balance card (as BalanceScreen's BalanceCard): set through CapSetter's mode 1.
    val capState = remember { mutableIntStateOf(SymeVan.getDayCap(context)) }
    val capSummary = remember { mutableStateOf<Any?>(SymeVan.dayCapSummary(context)) }

    // A checkout left open (e.g. the app was closed while paying) is polled again.
    LaunchedEffect(session.value) {
        if (session.value != null) PaymentStatusPollCoroutine(payment, context, session)
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz") }
                Text("Portfel", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            }
        }
        item {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp), color = MaterialTheme.colorScheme.primaryContainer) {
                Column(Modifier.padding(20.dp)) {
                    Text("Saldo", fontSize = 13.sp)
                    Text(SymeVan.formatUnitsZl(balance), fontSize = 32.sp, fontWeight = FontWeight.Bold)
                    Text("$balance jednostek", fontSize = 13.sp)
                    Text(capSummary.value.toString(), fontSize = 13.sp)
                    Row {
                        SymeVan.CAP_LEVELS.forEach { cap ->
                            TextButton(onClick = CapSetter(context, cap, capState, capSummary, 1)) {
                                Text(if (cap == 0) "Bez limitu" else SymeVan.formatUnitsZl(cap), fontWeight = if (cap == capState.intValue) FontWeight.Bold else FontWeight.Normal)
                            }
                        }
                    }
                }
            }
        }
        item { Text("Doładuj", fontWeight = FontWeight.Bold) }
        items(SymeVan.WALLET_UNIT_OPTIONS.indices.toList()) { index ->
            val units = SymeVan.WALLET_UNIT_OPTIONS[index]
            Surface(
                Modifier.fillMaxWidth().clickable(enabled = !payment.loading.value) {
                    payment.setError(null)
                    payment.setLoading(true)
                    scope.launch { OpenPaymentLinkCoroutine(payment, context, index, session) }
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
        item {
            if (payment.loading.value) CircularProgressIndicator()
            payment.error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            if (payment.grantedCredits.intValue > 0) Text("Dodano ${payment.grantedCredits.intValue} jednostek")
        }
        item { Text("Historia", fontWeight = FontWeight.Bold) }
        if (log.isEmpty()) item { Text("Brak płatnych odblokowań", fontSize = 13.sp) }
        items(log) { entry ->
            Row(Modifier.fillMaxWidth()) {
                Text(
                    SimpleDateFormat("d.MM HH:mm", Locale("pl")).format(Date(entry.t)) + "  " + entry.app,
                    Modifier.weight(1f),
                    fontSize = 13.sp,
                )
                Text("${entry.minutes} min · ${entry.formatted}", fontSize = 13.sp)
            }
        }
    }
}

/*
 * The wallet screen (route "wallet"): the SymeVan unit balance, top-up packs paid through a Stripe
 * checkout page opened in the browser and polled until the payment server reports it paid, and
 * the history of paid unlocks. Units are credited only for a session the server reports as paid.
 * The route draws its frame and holds the state; BalanceScreen fills the list below the title.
 */
package app.symevan

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import app.core.CheckoutSession
import app.core.SymeVan
import app.onboarding.ContactsStateListener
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
    // The paid unlocks, newest first, as BalanceScreen's history rows.
    val history = remember(payment.purchaseCount.intValue) {
        SymeVan.readLog(context).asReversed().map { entry ->
            OfferRow(entry.t, entry.app, SimpleDateFormat("d.MM HH:mm", Locale("pl")).format(Date(entry.t)), "${entry.minutes} min · ${entry.formatted}", false)
        }
    }
    // The daily cap that BalanceScreen's BalanceCard sets through CapSetter's mode 1, and its summary.
    val capState = remember { mutableIntStateOf(SymeVan.getDayCap(context)) }
    val capSummary = remember { mutableStateOf<Any?>(SymeVan.dayCapSummary(context)) }
    val wallet = remember { WalletState(payment, session, capSummary, scope) }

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
        BalanceScreen(context, capState.intValue, wallet, balance, capState, history).invoke(ContactsStateListener(this))
    }
}

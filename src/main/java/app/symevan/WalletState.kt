/*
 * What the wallet route hands its list (BalanceScreen): the checkout's UI state and its pending
 * session, the daily cap's summary that CapSetter refreshes, and the route's scope for checkouts.
 */
package app.symevan

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class WalletState(
    val payment: PaymentUiState,
    val session: MutableState<String?>,
    val capSummary: MutableState<Any?>,
    val scope: CoroutineScope,
)

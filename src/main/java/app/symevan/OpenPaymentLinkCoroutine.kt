/*
 * Creates a checkout session for the chosen index on the IO dispatcher, then saves it, records its
 * id in state and opens its URL, setting an error on the UI state if either step fails.
 */
package app.symevan

import android.content.Context
import androidx.compose.runtime.MutableState
import app.core.CheckoutSession
import app.core.SymeVan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.OpenPaymentLinkCoroutine(
    activity: PaymentUiState,
    ctx: Context,
    index: Int,
    state: MutableState<String?>
) {
    val session: CheckoutSession? = withContext(Dispatchers.IO) {
        createCheckoutSession(index)
    }
    activity.setLoading(false)
    if (session == null) {
        activity.setError("Nie uda\u0142o si\u0119 po\u0142\u0105czy\u0107 z p\u0142atno\u015bciami. Sprawd\u017a internet i spr\u00f3buj ponownie.")
    } else {
        // Saving before the browser opens lets PaymentStatusPollCoroutine find the session even
        // when opening fails.
        SymeVan.setStripeSession(ctx, session.id, session.url)
        state.value = session.id
        if (!openInBrowser(ctx, session.url)) {
            activity.setError("Nie uda\u0142o si\u0119 otworzy\u0107 przegl\u0105darki.")
        }
    }
}

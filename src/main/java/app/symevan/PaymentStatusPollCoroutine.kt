/*
 * Watches a pending checkout. It restores the stored checkout URL, then repeatedly fetches granted
 * credits off the main thread and compares the stored session id with the one held in state.
 * Credits update the shared UI state, and a changed session id ends polling and is written back to
 * state.
 */
package app.symevan

import android.content.Context
import androidx.compose.runtime.MutableState
import app.core.SymeVan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.PaymentStatusPollCoroutine(
    activity: PaymentUiState,
    ctx: Context,
    state: MutableState<String?>
) {
    val previous = state.value
    // With no pending session there is nothing to poll, so only the URL is cleared.
    if (previous == null) {
        activity.checkoutUrl.value = null
    } else {
        activity.checkoutUrl.value = SymeVan.getStripeSession(ctx)?.second?.takeIf { it.isNotEmpty() }
        // Polls up to 20 times, 3 s apart, until the stored session changes.
        repeat(20) {
            val remaining = withContext(Dispatchers.IO) {
                fetchGrantedCredits(ctx)
            }
            if (remaining > 0) {
                activity.setError(null)
                activity.setLoading(false)
                activity.grantedCredits.intValue = remaining
                activity.purchaseCount.intValue = activity.purchaseCount.intValue + 1
            }
            val current = SymeVan.getStripeSession(ctx)?.first
            if (current != previous) {
                // An error shows only when no credits arrived and the stored session was removed;
                // for example, previous "a", current null and remaining 0.
                if (remaining <= 0) {
                    if (current == null) {
                        activity.setError("P\u0142atno\u015b\u0107 nie zosta\u0142a doko\u0144czona.")
                    }
                }
                state.value = current
                return
            }
            // If the id never changes in 20 passes, the loop ends with state still holding the old
            // id.
            delay(3000L)
        }
    }
}

/*
 * Accepts a pairing link within 15 seconds. The outcome goes to statusState as "success",
 * "expired" or "error", with user-facing text in messageState for the failure cases.
 */
package app.pairing

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.withTimeoutOrNull

class VerifyPairingLinkCoroutine(
    val statusState: MutableState<String>,
    val messageState: MutableState<String>,
    val context: Context,
    val linkCode: String
) {
    suspend fun execute() {
        try {
            // A timeout yields null, which is handled as the no-connection error before the
            // true/false check.
            val accepted = withTimeoutOrNull(15000L) { AcceptPairingLinkCoroutine(linkCode).execute() } as Boolean?
            if (accepted == null) {
                statusState.value = "error"
                messageState.value = "Brak polaczenia. Sprawdz internet."
                return
            }
            if (accepted) {
                // The refresh is capped at 8 seconds, and "success" is set even if it times out.
                withTimeoutOrNull(8000L) { SignInCoroutine(context).execute() }
                statusState.value = "success"
            } else {
                statusState.value = "expired"
                messageState.value = "Link jest nieprawidlowy lub wygasl."
            }
        } catch (e: Exception) {
            statusState.value = "error"
            val message = e.message
            messageState.value = "Blad: " + (message?.let { it.take(80) } ?: e.javaClass.simpleName)
        }
    }
}

/*
 * Accepts an invite within 20 seconds and maps the outcome onto the screen. True refreshes
 * partners, clears the pending token, shows a long toast and calls onSuccess. False or null each
 * set their own status text, and exceptions also become status text.
 */
package app.pairing

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.lang.Translations
import app.settings.InviteTokenStore
import kotlinx.coroutines.withTimeoutOrNull

class AcceptInviteCoroutine(
    val context: Context,
    val onSuccess: () -> Unit,
    val linkCode: String,
    val nameState: MutableState<String>,
    val statusState: MutableState<String>,
    val busyState: MutableState<Boolean>
) {
    suspend fun execute() {
        try {
            // withTimeoutOrNull returns null after 20000 ms, so null is treated as a connection
            // problem.
            val accepted = withTimeoutOrNull(20000L) { SaveNameAndAcceptCoroutine(context, linkCode, nameState).execute() } as Boolean?
            if (accepted == true) {
                // The refresh is capped at 8 seconds and its result is ignored, so a slow refresh
                // cannot cancel success.
                withTimeoutOrNull(8000L) { WarmUpCoroutine(context).execute() }
                InviteTokenStore.clearPendingToken(context)
                
                val successText = "Gotowe — jesteś partnerem!"
                Toast.makeText(context, Translations.translate(successText), 1).show()
                onSuccess()
            } else if (accepted == false) {
                statusState.value = "To zaproszenie wygasło albo już zostało użyte. Poproś o nowe."
            } else {
                statusState.value = "Brak połączenia z internetem. Spróbuj jeszcze raz."
            }
        } catch (e: Exception) {
            val message = e.message
            statusState.value = "Nie udało się: " + (message?.let { it.take(80) })
        } finally {
            // Runs on success, failure, exception or cancellation alike, so busy never stays true.
            busyState.value = false
        }
    }
}

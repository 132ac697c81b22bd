/*
 * Sends a request to enable or disable the website time limit to the partner through
 * FirebaseManager. The returned request id is stored in the "renrerio_prefs" preferences, or the
 * stored key is removed when no id comes back, and the same id is put into pendingRequestState. On
 * success the enabled flag is set to false and the input is cleared before a snackbar confirms the
 * send. Exceptions only set a short error text, and the loading flag is cleared in every case.
 */
package app.blocklist

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlin.coroutines.cancellation.CancellationException

/**
 * Submits website time limit enable/disable request to partner.
 */
class SubmitWebsiteLimitToggleAction(
    private val partner: Partner,
    private val context: Context,
    private val messageSink: SnackbarHostState,
    private val toggleInput: MutableState<String>,
    private val pendingRequestState: MutableState<String?>,
    private val enabledState: MutableState<Boolean>,
    private val errorState: MutableState<String>,
    private val loadingState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            // The trimmed input text is sent along with the request as its message.
            val message = toggleInput.value.trim()
            val requestId = FirebaseManager.createWebsiteLimitToggleRequest(message, partner.uid)
            // A null id means no request to track, so any older pending id is removed rather than
            // left behind.
            if (requestId != null) {
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString("pending_website_limit_toggle_request", requestId)
                    .apply()
            } else {
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .remove("pending_website_limit_toggle_request")
                    .apply()
            }
            // Set even when requestId is null, which clears the pending request shown on screen.
            pendingRequestState.value = requestId
            // Set to false after every send that did not throw, whether or not an id came back.
            enabledState.value = false
            toggleInput.value = ""
            loadingState.value = false
            messageSink.showSnackbar("Prosba wyslana do ${partner.name}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only the first 60 characters of the exception message are shown; a null message
            // shows the exception's class name.
            errorState.value = "Blad: ${e.message?.take(60) ?: e.javaClass.simpleName}"
        } finally {
            // Runs on every path, so the loading flag always ends false.
            loadingState.value = false
        }
    }
}

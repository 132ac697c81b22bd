/*
 * Sends a website time limit change request to the partner through FirebaseManager and, on
 * success, records the pending request. The request id and requested minutes go into the
 * "renrerio_prefs" preferences, and the shared Compose states are updated so the screen shows
 * the pending request, the new limit and a cleared input. Any exception leaves those states
 * untouched and puts a short error text into errorState. The loading flag is cleared whatever the
 * outcome, and this class never sets it to true.
 */
package app.blocklist

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlin.coroutines.cancellation.CancellationException

/**
 * Submits website time limit change request to partner.
 */
class SubmitWebsiteLimitChangeAction(
    private val limitMinutes: Int,
    private val partner: Partner,
    private val context: Context,
    private val messageSink: SnackbarHostState,
    private val limitInput: MutableState<String>,
    private val requestState: MutableState<String?>,
    private val limitRepository: MutableIntState,
    private val resultState: MutableState<Int?>,
    private val errorState: MutableState<String>,
    private val loadingState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        try {
            // The text typed in limitInput is sent as the request's reason, with surrounding
            // whitespace removed.
            val reason = limitInput.value.trim()
            // If this call throws, none of the preference or state updates below run.
            val requestId = FirebaseManager.createWebsiteLimitChangeRequest(limitMinutes, reason, partner.uid)
            // apply() writes asynchronously, so the stored id may not be on disk yet when this
            // method returns.
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("pending_website_limit_change_request", requestId)
                .apply()
            // The requested value is stored under a separate key in its own edit, next to the
            // request id.
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .edit()
                .putInt("pending_website_limit_change_value", limitMinutes)
                .apply()
            requestState.value = requestId
            // The new minutes are written into limitRepository right away, before the partner has
            // answered.
            limitRepository.intValue = limitMinutes
            resultState.value = null
            limitInput.value = ""
            loadingState.value = false
            messageSink.showSnackbar("Prosba wyslana do ${partner.name}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The exception message is cut to 60 characters; a null message yields its class name.
            errorState.value = "Blad: ${e.message?.take(60) ?: e.javaClass.simpleName}"
        } finally {
            // Runs on success and on failure, so the loading indicator is always cleared.
            loadingState.value = false
        }
    }
}

/*
 * Creates a remote website-removal request addressed to one partner and saves its id locally and
 * in the pending map that the sync routine later checks. On success it clears the input and
 * confirms with a snackbar; on failure it sets an error message instead.
 */
package app.blocklist

import androidx.compose.material3.SnackbarHostState
import com.renrerio.data.firebase.Partner
import kotlin.coroutines.cancellation.CancellationException

/**
 * Helper do wysłania próśby o usunięcie strony.
 */
internal suspend fun WebsiteBlocklistContent_sendRemovalRequest(
    domain: String,
    partner: Partner,
    context: android.content.Context,
    snackbarHost: SnackbarHostState,
    domainInput: androidx.compose.runtime.MutableState<String>,
    pendingRequests: androidx.compose.runtime.MutableState<Map<String, String>>,
    sendingRemoval: androidx.compose.runtime.MutableState<String?>,
    removalError: androidx.compose.runtime.MutableState<String>,
    actionSending: androidx.compose.runtime.MutableState<Boolean>
) {
    try {
        // Both the domain argument and the trimmed input text are sent along with the partner's
        // uid.
        val requestId = com.renrerio.data.firebase.FirebaseManager.createWebsiteRemovalRequest(domain, domainInput.value.trim(), partner.uid)
        app.settings.FocusPrefs.putPendingWebsiteRemovalRequest(context, domain, requestId)
        pendingRequests.value = pendingRequests.value + (domain to requestId)
        sendingRemoval.value = null
        domainInput.value = ""
        actionSending.value = false
        snackbarHost.showSnackbar("Prosba wyslana do ${partner.name}")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Only the first 60 characters of the exception message are shown; the input and the
        // pending map stay unchanged.
        removalError.value = "Blad: ${e.message?.take(60) ?: e.javaClass.simpleName}"
    } finally {
        // Runs on success and failure alike, so actionSending always ends false.
        actionSending.value = false
    }
}

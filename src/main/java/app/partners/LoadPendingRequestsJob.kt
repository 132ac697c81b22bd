/*
 * Fetches the unlock requests addressed to the current user. If the fetch fails, the previous list
 * stays. Loading is cleared in either case, so the loading row gives way to the list or the empty
 * notice.
 */
package app.partners

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest
import kotlin.coroutines.cancellation.CancellationException

suspend fun loadPendingRequestsJob(
    unlockRequestsState: MutableState<List<UnlockRequest>>,
    loadingState: MutableState<Boolean>
) {
    try {
        unlockRequestsState.value = FirebaseManager.getPendingRequestsForMe()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
    }
    loadingState.value = false
}

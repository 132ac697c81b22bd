/*
 * Denies a request remotely, then drops its id from the local list. If the call throws, the list
 * is left as it was.
 */
package app.partners

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest

suspend fun denyRequestJob(
    request: UnlockRequest,
    requestsState: MutableState<List<UnlockRequest>>
) {
    try {
        FirebaseManager.denyRequest(request.id)
        requestsState.value = requestsState.value.filter { it.id != request.id }
    } catch (_: Exception) {
    }
}

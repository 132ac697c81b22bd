/*
 * Approves a request remotely with a duration in minutes and a message, then removes that id from
 * the local list. If the call throws, the list is left as it was.
 */
package app.partners

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest

suspend fun approveRequestJob(
    request: UnlockRequest,
    durationMinutes: Int,
    message: String,
    requestsState: MutableState<List<UnlockRequest>>
) {
    try {
        FirebaseManager.approveRequest(request.id, durationMinutes, message)
        requestsState.value = requestsState.value.filter { it.id != request.id }
    } catch (_: Exception) {
    }
}

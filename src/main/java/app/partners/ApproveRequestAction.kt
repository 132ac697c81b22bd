/*
 * Wraps approval as a function of minutes and message, so a caller can invoke it like a lambda
 * while the remote work runs in a coroutine on the captured scope.
 */
package app.partners

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.UnlockRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApproveRequestAction(
    val scope: CoroutineScope,
    val request: UnlockRequest,
    val requestsState: MutableState<List<UnlockRequest>>
) : Function2<Int, String, Unit> {
    /**
     * Returns at once; the request disappears from the list only after the launched job succeeds.
     */
    override operator fun invoke(durationMinutes: Int, message: String) {
        scope.launch {
            approveRequestJob(request, durationMinutes, message, requestsState)
        }
    }
}

/*
 * Sends a chat message tied to the request's id. Any exception is caught, so the caller gets no
 * result either way.
 */
package app.partners

import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest

suspend fun sendChatMessageJob(request: UnlockRequest, message: String) {
    try {
        FirebaseManager.sendChatMessage(request.id, message)
    } catch (_: Exception) {
    }
}

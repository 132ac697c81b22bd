/*
 * Live data for the partner inbox (UnlockScreen): the pending requests addressed to me, read again
 * whenever a new one arrives, and the apps an unlock request is for.
 */
package app.partners

import com.google.firebase.firestore.ListenerRegistration
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/** Emits my pending requests now and after each new incoming request; a failed read emits an empty list. */
fun unlockRequestsFlow(): Flow<List<UnlockRequest>> = callbackFlow {
    suspend fun reload() = send(runCatching { FirebaseManager.getPendingRequestsForMe() }.getOrDefault(emptyList()))
    reload()
    val listener = FirebaseManager.listenForIncomingRequests { launch { reload() } }
    awaitClose { FirebaseManager.removeIncomingListener(listener) }
}

/** Tells [onApps] which apps [request] asks to unlock (its app name); nothing stays registered. */
fun observeRequestApps(request: UnlockRequest, onApps: (List<String>) -> Unit): ListenerRegistration {
    onApps(listOf(request.appName).filter { it.isNotBlank() })
    return ListenerRegistration { }
}

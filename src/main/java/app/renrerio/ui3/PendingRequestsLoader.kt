/*
 * Counts the pending requests addressed to the signed-in user and passes that number to counter;
 * when no one is signed in, nothing is fetched.
 */
package app.renrerio.ui3

import P.ComposeScope
import com.renrerio.data.firebase.FirebaseManager

suspend fun loadPendingRequests(counter: ComposeScope) {
    if (!FirebaseManager.isSignedIn()) return
    try {
        val requests = FirebaseManager.getPendingRequestsForMe()
        counter.setCount(requests.size)
    } catch (e: Exception) {
        // A failed load leaves the previous count unchanged.
    }
}

/*
 * Counts the pending requests addressed to the signed-in user and passes that number to counter;
 * when no one is signed in, nothing is fetched.
 */
package app.renrerio.ui3

import androidx.compose.runtime.MutableIntState
import kotlin.coroutines.cancellation.CancellationException
import com.renrerio.data.firebase.FirebaseManager

suspend fun loadPendingRequests(counter: MutableIntState) {
    if (!FirebaseManager.isSignedIn()) return
    try {
        val requests = FirebaseManager.getPendingRequestsForMe()
        counter.intValue = requests.size
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // A failed load leaves the previous count unchanged.
    }
}

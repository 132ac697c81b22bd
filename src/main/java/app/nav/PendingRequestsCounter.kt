/*
 * Keeps a counter state in step with the number of pending requests addressed to the signed-in
 * user. It reads once at start, then every 60 seconds. Signed-out checks skip the read but keep
 * the loop running.
 */
package app.nav

import androidx.compose.runtime.MutableIntState
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Co minutę odświeża licznik oczekujących próśb. */
class PendingRequestsCounter(val stage: MutableIntState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        if (FirebaseManager.isSignedIn()) try { stage.intValue = FirebaseManager.getPendingRequestsForMe().size } catch (e: Exception) {}
        // Błędy pobrania są pomijane; kolejna próba po minucie.
        while (true) { delay(60_000L); if (FirebaseManager.isSignedIn()) try { stage.intValue = FirebaseManager.getPendingRequestsForMe().size } catch (e: Exception) {} }
    }
}

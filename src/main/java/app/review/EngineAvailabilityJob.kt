/*
 * Reports whether the model engine can be loaded, keeping it loaded as a side effect, then starts
 * the release timer.
 */
package app.review

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

suspend fun checkEngineAvailability(context: Context): Boolean = withContext(Dispatchers.Default) {
    val available = AiUnlockGate.sessionMutex.withLock {
        AiUnlockGate.createEngine(context.applicationContext) != null
    }
    AiUnlockGate.scheduleEngineRelease()
    available
}

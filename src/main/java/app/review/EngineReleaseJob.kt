/*
 * Runs as the release timer, which scheduleEngineRelease cancels and relaunches to restart the
 * countdown.
 */
package app.review

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

// Frees the loaded model after three idle minutes.
suspend fun releaseEngine(): Unit {
    delay(180_000L)
    AiUnlockGate.sessionMutex.withLock {
        runCatching { AiUnlockGate.engine?.close() }
        AiUnlockGate.engine = null
    }
}

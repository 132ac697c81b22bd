/*
 * Waits 420 ms, then calls the callback held in onPurchaseSuccess, read after the wait rather than
 * at launch.
 */
package app.symevan

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.DelayedActionCoroutine(
    onPurchaseSuccess: MutableState<() -> Unit>
) {
    delay(420)

    onPurchaseSuccess.value()
}

/*
 * Confirms with haptics, waits 350 ms if animations are disabled or 1100 ms otherwise, then passes
 * the amount read before the wait to onDismiss; a null amount does nothing.
 */
package app.symevan

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import app.promise.hapticConfirm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.DelayedCallbackCoroutine(
    activity: MutableState<Int?>,
    ctx: Context,
    view: View,
    onDismiss: (Int) -> Unit
) {
    val amount = activity.value ?: return
    hapticConfirm(view)
    delay(if (isAnimationsDisabled(ctx)) 350L else 1100L)
    onDismiss.invoke(amount)
}

/*
 * Installs tap detection on a pointer input scope that forwards every press, with all its
 * arguments, to VisibilityWatcher (the hold-to-pay press handler).
 */
package app.symevan

import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

suspend fun PointerInputScope.PaymentFlowCoroutine(
    enabled: Boolean,
    view: View,
    scope: CoroutineScope,
    activity: MutableState<Boolean>,
    amountPaidState: MutableState<Boolean>,
    index: Int,
    stateHolder: MutableFloatState,
    onPurchaseResult: MutableState<Boolean>
) {
    // When disabled it returns at once, so no tap detection runs and presses reach nothing here.
    if (!enabled) return

    detectTapGestures(
        onPress = {
            VisibilityWatcher(view, scope, activity, amountPaidState, index, stateHolder, onPurchaseResult)(this, it)
        }
    )
}

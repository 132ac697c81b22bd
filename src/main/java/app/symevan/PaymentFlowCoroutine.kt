/*
 * Installs tap detection on a pointer input scope that forwards every press, with all its
 * arguments, to handlePaymentPress.
 */
package app.symevan

import android.view.View
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import P.X_2
import app.ui.block.d_2

suspend fun PointerInputScope.PaymentFlowCoroutine(
    enabled: Boolean,
    view: View,
    scope: d_2,
    activity: MutableState<*>,
    amountPaidState: MutableState<*>,
    index: Int,
    stateHolder: X_2,
    onPurchaseResult: MutableState<*>
) {
    // When disabled it returns at once, so no tap detection runs and presses reach nothing here.
    if (!enabled) return

    detectTapGestures(
        onPress = {
            handlePaymentPress(view, scope, activity, amountPaidState, index, stateHolder, onPurchaseResult)
        }
    )
}

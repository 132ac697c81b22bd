/*
 * Wires breaks state loading and partner request status into Compose disposable effects.
 * BreaksDisposableEffect builds one MultiStateAction over the given states, runs it once, wraps it
 * in ObserverAdapter and registers that observer on the lifecycle. Disposing the effect removes
 * the same observer. RequestStatusEffect attaches a RequestStatusHandler to a FirebaseManager
 * listener for one request key and hands the key and the listener to RequestStatusDisposable.
 */
package app.freetime

import M.G1_2
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.detox.MultiStateAction
import app.renrerio.schedule.RequestStatusDisposable
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope

internal fun BreaksDisposableEffect(
    lifecycleOwner: LifecycleOwner,
    context: Context,
    scope: kotlinx.coroutines.CoroutineScope,
    breaksOn: MutableState<Boolean>,
    canEdit: MutableState<Boolean>,
    turnOffMs: MutableLongState,
    partnerState: MutableState<List<Any>?>,
    requestId: MutableState<String?>,
): DisposableEffectResult {
    // Kind 4 by position: the request id goes to the slot loadState reads as the request id, the
    // partner list to the one LoadBreaksCoroutine fills with the partners.
    val action = MultiStateAction(scope, context, breaksOn, canEdit, turnOffMs, requestId, partnerState)
    val observer = ObserverAdapter(action)
    // The action is called directly so the states are loaded on entry, without waiting for any
    // lifecycle callback.
    action()
    lifecycleOwner.lifecycle.addObserver(observer)
    return object : DisposableEffectResult {
        override fun dispose() {
            // Removing the same observer instance stops the lifecycle from holding the action and
            // its captured states after the effect leaves composition.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/** Listens for the status of a request until the effect is disposed. */
internal fun RequestStatusEffect(
    requestKey: String,
    partnerId: String,
    context: Context,
    scope: CoroutineScope,
    statusState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    dialogState: MutableState<Boolean>,
    hostState: G1_2,
): DisposableEffectResult {
    val handler = RequestStatusHandler(partnerId, context, scope, statusState, loadingState, dialogState, hostState)
    // The returned listener is kept together with requestKey in the disposable, which is what ties
    // this listener to the effect's disposal.
    val listener = FirebaseManager.listenForRequestStatus(requestKey, handler)
    return RequestStatusDisposable(requestKey, listener)
}

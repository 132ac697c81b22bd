/*
 * Kind 0 registers a partnership-change listener, using a kind-1 copy as the callback, and returns
 * it wrapped in ContactsStateListener. Kind 1 handles each Long value that the listener delivers.
 */
package app.pairing

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager

class PartnershipListenerLambda(
    val onLinked: () -> Unit,
    val partnerState: MutableState<Long?>,
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(receiver: Any?): Any? {
        if (kind == 0) {
            val listener = FirebaseManager.listenForPartnershipChanges { PartnershipListenerLambda(onLinked, partnerState, 1).invoke(it) }
            return ContactsStateListener(listener, 0)
        }
        
        // Fires onLinked once the partnership timestamp grows past the first value seen
        val l = receiver as Long
        val longValue = l
        // The first value only sets a baseline, which never moves afterwards. For example, with a
        // baseline of 100, a later 100 does nothing while 150 calls onLinked.
        if (partnerState.value == null) {
            partnerState.value = l
        } else {
            val value = partnerState.value
            if (longValue > value!!) {
                onLinked()
            }
        }
        return Unit
    }
}

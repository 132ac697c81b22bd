/*
 * What a DisposableEffect over a FirebaseManager listener hands back: leaving the composition
 * removes the listener. Kind 1 is the incoming-requests listener, kind 0 the partnership listener.
 */
package app.pairing

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.database.ValueEventListener
import com.renrerio.data.firebase.FirebaseManager

class ListenerDisposable(private val listener: ValueEventListener, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        if (kind == 1) FirebaseManager.removeIncomingListener(listener) else FirebaseManager.removePartnershipListener(listener)
    }
}

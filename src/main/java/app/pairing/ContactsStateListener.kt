/*
 * What the partnership watch (PartnershipListenerLambda kind 0) hands back to its DisposableEffect:
 * leaving the composition removes the partnership listener.
 */
package app.pairing

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.database.ValueEventListener
import com.renrerio.data.firebase.FirebaseManager

class ContactsStateListener(private val listener: ValueEventListener, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        FirebaseManager.removePartnershipListener(listener)
    }
}

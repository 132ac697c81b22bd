/*
 * Lets a Compose effect remove all its request listeners at once: when the effect is disposed,
 * each listener is removed from its own request id.
 */
package com.renrerio.service

import androidx.compose.runtime.DisposableEffectResult
import com.renrerio.data.firebase.FirebaseManager
import com.google.firebase.database.ValueEventListener

/**
 * Wrapper na wiele listenerów - usuwa je wszystkie przy dispose.
 */
internal class LockInListenersDisposable(
    private val listeners: List<Pair<String, ValueEventListener>>
) : DisposableEffectResult {
    override fun dispose() {
        listeners.forEach { (id, listener) ->
            FirebaseManager.removeRequestListener(id, listener)
        }
    }
}

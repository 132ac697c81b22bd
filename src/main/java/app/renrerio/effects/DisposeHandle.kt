/*
 * Result of a lifecycle DisposableEffect: on dispose it removes the observer from the owner's
 * lifecycle. The tag tells the effects apart and is not read.
 */
package app.renrerio.effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class DisposeHandle(val tag: Int, private val owner: LifecycleOwner, private val observer: LifecycleEventObserver) :
    DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}

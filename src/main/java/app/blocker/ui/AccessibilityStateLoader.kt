/*
 * Recomputes the vision model state once, choosing between Ready, a kept failure and Idle.
 */
package app.blocker.ui

import android.content.Context
import app.settings.VisionModelStore
import app.settings.VisionModelStore.ModelState

class AccessibilityStateLoader(private val context: Context) {
    suspend fun load() {
        // Only updated while no job is running; a failure is kept unless the model is present
        val s = VisionModelStore.state
        val cur = VisionModelStore.job
        if (cur == null || !cur.isActive) {
            // With the model present, Failed turns into Ready; without it, Failed stays, and any
            // other state, e.g. a finished job's leftover, becomes Idle.
            VisionModelStore.updateState(if (VisionModelStore.isModelPresent(context)) ModelState.Ready else if (s.value is ModelState.Failed) s.value else ModelState.Idle)
        }
    }
}

/*
 * Adds an accessibility click action to the hold-to-pay control, so an assistive tap finishes the
 * hold at once through completeHold instead of requiring a long press.
 */
package app.symevan

import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.onClick
import kotlinx.coroutines.CoroutineScope

class HoldToPayLabel(
    private val enabled: Boolean,
    private val pending: MutableState<Boolean>,
    private val view: View,
    private val scope: CoroutineScope,
    private val progress: MutableFloatState,
    private val confirmed: MutableState<Boolean>,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        // No action is exposed when the control is disabled or the hold has already completed, so
        // it can't be confirmed twice.
        if (!enabled || pending.isHoldDone()) return
        p1.onClick(label = "Przytrzymaj, aby zapłacić") {
            completeHold(view, scope, pending, progress, confirmed)
            true
        }
    }
}

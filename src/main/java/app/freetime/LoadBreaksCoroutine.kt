/*
 * Refreshes partner data through BreakManager and stores the result in remainingTime. It then runs
 * the pending-request check, and only after both does it call loadState, so the breaks states load
 * last.
 */
package app.freetime

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.settings.BreakManager

internal suspend fun LoadBreaksCoroutine(
    context: Context,
    remainingTime: MutableState<List<Any>?>,
    breaksOn: MutableState<Boolean>,
    canEdit: MutableState<Boolean>,
    turnOffMs: MutableLongState,
    requestId: MutableState<String?>,
) {
    val refreshed = BreakManager.refreshPartners(context)
    remainingTime.value = refreshed
    BreakManager.checkPendingRequest(context)
    loadState(context, breaksOn, canEdit, turnOffMs, requestId)
}

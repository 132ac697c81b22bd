/*
 * Replaces the partner list in stateHolder with the result of BreakManager.refreshPartners,
 * suspending until that call returns.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings.BreakManager
import com.renrerio.data.firebase.Partner

private class PartnerStatusLoader(
    private val stateHolder: MutableState<List<Partner>>,
    private val context: Context
) {
    suspend fun load() {
        stateHolder.value = BreakManager.refreshPartners(context)
    }
}

/*
 * Refreshes the partner list through BreakManager and then marks it loaded. If the refresh throws,
 * loadedState is never set and the error reaches the caller.
 */
package app.partners

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings.BreakManager
import com.renrerio.data.firebase.Partner

suspend fun loadPartnersJob(
    partnersState: MutableState<List<Partner>>,
    loadedState: MutableState<Boolean>,
    context: Context
) {
    partnersState.value = BreakManager.refreshPartners(context)
    loadedState.value = true
}

/*
 * Removes a partner remotely, then drops every entry with that uid from the local list and saves
 * the remaining count in private preferences. Any exception is caught, so a failed removal leaves
 * both the list and the stored count unchanged.
 */
package app.partners

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner

suspend fun removePartnerJob(
    partner: Partner,
    context: Context,
    partnersState: MutableState<List<Partner>>
) {
    try {
        FirebaseManager.removePartner(partner.uid)
        partnersState.value = partnersState.value.filter { it.uid != partner.uid }
        val count = partnersState.value.size
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .edit().putInt("known_partner_count", if (count > 0) count else 0).apply()
    } catch (_: Exception) {}
}

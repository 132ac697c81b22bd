/*
 * Sends a daily reset request to the partner with the trimmed reason, then stores the returned id
 * in shared preferences and in pendingRequest and clears the submit flag and the reason. A failure
 * shows a shortened error and leaves those fields as they were, and loadingState is cleared either
 * way.
 */
package app.renrerio.ui3

import androidx.compose.runtime.MutableState
import android.content.Context
import android.widget.Toast
import app.lang.Translations
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner

suspend fun sendDailyResetRequest(
    partner: Partner,
    context: Context,
    reasonInput: MutableState<String>,
    pendingRequest: MutableState<String?>,
    submittingState: MutableState<Boolean>,
    errorState: MutableState<String>,
    loadingState: MutableState<Boolean>
) {
    try {
        val id = FirebaseManager.createDailyResetRequest(
            reason = reasonInput.value.trim(),
            partnerUid = partner.uid
        )
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .edit()
            .putString("pending_daily_reset_request", id)
            .apply()
        pendingRequest.value = id
        // submittingState is turned off only on success; on failure it keeps its value.
        submittingState.value = false
        reasonInput.value = ""
        Toast.makeText(context, Translations.translate("Prośba o reset wysłana do ${partner.name}"), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        // The error text is cut to at most 60 characters.
        errorState.value = "Błąd: ${e.message?.take(60) ?: e.javaClass.simpleName}"
    } finally {
        loadingState.value = false
    }
}

/*
 * Submits an app-limit change request to the partner and, once it returns an id, saves the id and
 * the requested limit to shared preferences before updating the caller's state holders. Every step
 * sits in one try block, so a failure at any point skips the remaining updates and shows a
 * shortened error instead.
 */
package app.renrerio.ui3

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.renrerio.ui3.SettingsComposables.setSliderValue
import android.content.Context
import android.widget.Toast
import app.lang.Translations
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner

suspend fun sendAppLimitChange(
    limit: Int,
    partner: Partner,
    context: Context,
    reasonInput: MutableState<String>,
    pendingRequest: MutableState<String?>,
    badgeCounter: MutableIntState,
    requestSource: MutableIntState,
    requestList: MutableFloatState,
    dialogState: MutableState<Int?>,
    errorState: MutableState<String>,
    loadingState: MutableState<Boolean>
) {
    try {
        val id = FirebaseManager.createAppLimitChangeRequest(
            newLimitMinutes = limit,
            reason = reasonInput.value.trim(),
            partnerUid = partner.uid
        )

        // The id and the limit go under separate keys of one preferences file, and apply() writes
        // them without blocking.
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .edit()
            .putString("pending_app_limit_change_request", id)
            .apply()
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .edit()
            .putInt("pending_app_limit_change_value", limit)
            .apply()

        pendingRequest.value = id
        badgeCounter.intValue = limit
        setSliderValue(requestList, requestSource.intValue)
        // The dialog and the reason are cleared only on success, so a failed send keeps the typed
        // text.
        dialogState.value = null
        reasonInput.value = ""
        Toast.makeText(context, Translations.translate("Prośba wysłana do ${partner.name}"), Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        // The error text is cut to at most 60 characters.
        errorState.value = "Błąd: ${e.message?.take(60) ?: e.javaClass.simpleName}"
    } finally {
        loadingState.value = false
    }
}

/*
 * Sends a partner request through requestFn, passing the text held in emailState as its second
 * argument. A null result counts as success and shows a toast naming the partner before calling
 * onSent. A non-null string is stored in resultState as the error.
 */
package app.blocker.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.lang.Translations
import com.renrerio.data.firebase.Partner

class PartnerRequestSender(
    private val requestFn: suspend (Partner, String) -> String?,
    private val partner: Partner,
    private val context: Context,
    private val onSent: () -> Unit,
    private val emailState: MutableState<String>,
    private val sendingState: MutableState<Boolean>,
    private val resultState: MutableState<String?>
) {
    suspend fun send() {
        val reason = emailState.value
        val error = requestFn(partner, reason)
        // Cleared before branching, so the sending flag drops on both success and error.
        sendingState.value = false
        if (error == null) {
            val msg = Translations.translate("Prośba wysłana do ${partner.name}")
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            onSent()
        } else {
            resultState.value = error
        }
    }
}

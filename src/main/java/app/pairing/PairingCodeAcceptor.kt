/*
 * Submits the typed pairing code after ensuring an anonymous session, then reports the outcome
 * through shared Compose state. Loading and message are reset on entry. On acceptance a success
 * message is shown and onSuccess runs; a rejected code or an exception sets busy to true with an
 * error message.
 */
package app.pairing

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager

class PairingCodeAcceptor(
    private val onSuccess: () -> Unit,
    private val loading: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val codeInput: MutableState<String>
) {
    suspend fun accept() {
        loading.value = true
        setFlag(busy, false)
        message.value = ""
        try {
            if (!FirebaseManager.isSignedIn()) FirebaseManager.signInAnonymously()
            // The code is sent exactly as typed, with no trimming or format check.
            val accepted = FirebaseManager.acceptPairingCode(codeInput.value)
            // Loading is cleared before onSuccess runs, so the callback already sees the finished
            // state.
            loading.value = false
            if (accepted) {
                message.value = "Sparowano!"
                setFlag(busy, false)
                onSuccess()
            } else {
                message.value = "Nieprawidlowy lub wygasly kod."
                // Rejection and exception paths both pass true to busy; only acceptance passes
                // false.
                setFlag(busy, true)
            }
        } catch (e: Exception) {
            loading.value = false
            message.value = "B\u0142\u0105d: ${e.message ?: e.javaClass.simpleName}"
            setFlag(busy, true)
        }
    }
}

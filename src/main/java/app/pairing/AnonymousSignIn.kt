/*
 * Ensures an anonymous session and then asks FirebaseManager for a pairing code. The result goes
 * into shared Compose state read by the UI. The loading flag brackets the work, status carries an
 * error text, and busy is passed false on entry and true on each failure path.
 */
package app.pairing

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.withTimeout

class AnonymousSignIn(
    private val loading: MutableState<Boolean>,
    private val status: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val codeLiveData: MutableState<String?>
) {
    suspend fun signIn() {
        loading.value = true
        status.value = ""
        setFlag(busy, false)
        try {
            // Sign-in is skipped when a session already exists.
            if (!FirebaseManager.isSignedIn()) FirebaseManager.signInAnonymously()
            // A null code returned within 15 s is reported as a connection problem; a timeout
            // instead throws and is reported with the exception message in the catch.
            codeLiveData.value = withTimeout(15_000) { FirebaseManager.generatePairingCode() }
            if (codeLiveData.value == null) {
                status.value = "Brak po\u0142\u0105czenia. Sprawd\u017a internet."
                setFlag(busy, true)
            }
        } catch (e: Exception) {
            status.value = "B\u0142\u0105d: ${e.message ?: e.javaClass.simpleName}"
            setFlag(busy, true)
        }
        // Reached on every path because the catch does not rethrow.
        loading.value = false
    }
}

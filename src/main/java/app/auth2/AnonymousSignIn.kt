/*
 * Signs in anonymously through FirebaseManager and calls onSuccess; on failure it stores an error
 * message cut to 80 characters, and it always clears loading.
 */
package app.auth2

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import kotlin.coroutines.cancellation.CancellationException

suspend fun AnonymousSignIn(
    onSuccess: () -> Unit,
    errorMessage: MutableState<String?>,
    loading: MutableState<Boolean>,
) {
    try {
        FirebaseManager.signInAnonymously()
        // Runs only if sign-in did not throw.
        onSuccess()
    } catch (e: CancellationException) { throw e
    } catch (e: Exception) { errorMessage.value = "Błąd: ${e.message?.take(80) ?: e.javaClass.simpleName}" }
    finally { loading.value = false }
}

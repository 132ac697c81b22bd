/*
 * Logs in or registers by email, depending on isLoginMode, and then calls onSuccess. If any
 * exception is thrown, its message is matched by substring against known error codes to pick a
 * Polish user-facing text, with a 100-character fallback. The caller's loading flag is cleared
 * however the call ends.
 */
package app.auth2

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException
import com.renrerio.data.firebase.FirebaseManager

suspend fun LoginRegister(
    onSuccess: () -> Unit,
    isLoginMode: MutableState<Boolean>,
    emailInput: MutableState<String>,
    passwordInput: MutableState<String>,
    confirmPasswordInput: MutableState<String>,
    errorMessage: MutableState<String?>,
    loading: MutableState<Boolean>,
) {
    try {
        if (isLoginMode.value) {
            FirebaseManager.login(emailInput.value.trim(), passwordInput.value)
        } else {
            // The email and confirmation are trimmed, but the password is passed exactly as typed,
            // so spaces in it still count.
            FirebaseManager.register(emailInput.value.trim(), passwordInput.value, confirmPasswordInput.value.trim())
        }
        onSuccess()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Map known Firebase error codes to user-facing messages
        val m = e.message
        // Branches are tried from top to bottom and the first match wins. Both the upper-case
        // codes and the lower-case hyphenated forms are checked. A null message matches nothing
        // and shows the exception's class name.
        errorMessage.value = when {
            m?.contains("INVALID_LOGIN_CREDENTIALS") == true -> "Nieprawidłowy email lub hasło"
            m?.contains("INVALID_EMAIL") == true               -> "Nieprawidłowy email lub hasło"
            m?.contains("WRONG_PASSWORD") == true              -> "Nieprawidłowy email lub hasło"
            m?.contains("EMAIL_EXISTS") == true               -> "Konto z tym mailem już istnieje"
            m?.contains("already in use") == true             -> "Konto z tym mailem już istnieje"
            m?.contains("WEAK_PASSWORD") == true              -> "Hasło za słabe (min. 6 znaków)"
            m?.contains("OPERATION_NOT_ALLOWED") == true      -> "Logowanie e-mailem jest chwilowo niedostępne. Spróbuj później."
            m?.contains("operation-not-allowed") == true       -> "Logowanie e-mailem jest chwilowo niedostępne. Spróbuj później."
            m?.contains("USER_NOT_FOUND") == true             -> "Nie znaleziono konta — najpierw sie zarejestruj"
            m?.contains("user-not-found") == true             -> "Nie znaleziono konta — najpierw sie zarejestruj"
            m?.contains("TOO_MANY_REQUESTS") == true          -> "Zbyt wiele prob — odczekaj chwile"
            // These checks come last, so a message that contains "network" and also an earlier
            // code gets that code's text instead.
            m?.contains("network") == true                    -> "Brak połączenia z internetem"
            m?.contains("NETWORK") == true                    -> "Brak połączenia z internetem"
            else -> "Błąd: ${m?.take(100) ?: e.javaClass.simpleName}"
        }
    } finally { loading.value = false }
}

/*
 * Runs a sign-in-and-save step for the typed name under a 6-second limit, records success in
 * private preferences, and drives the shared Compose flags that show progress and completion.
 */
package app.pairing

import androidx.compose.runtime.MutableState
import android.content.Context
import kotlinx.coroutines.withTimeout

class NameSaver(
    private val checking: MutableState<Boolean>,
    private val nameInput: MutableState<String>,
    private val finished: MutableState<Boolean>,
    private val context: Context
) {
    suspend fun save() {
        checking.value = true
        val result = try {
            // A timeout or any other exception becomes null, so only an explicit true result sets
            // name_saved.
            withTimeout(6000) { SignInAnonymousCoroutine(nameInput).invoke(this) }
        } catch (e: Exception) {
            null
        }
        try {
            if (result == true) {
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("name_saved", true).apply()
            }
        } catch (_: Exception) {
        }
        checking.value = false
        // Both flags are set on every path, including failure, so the screen always leaves the
        // checking state.
        finished.value = true
    }
}

/*
 * Copies an email user's auth display name into the UI state and the server once, then records
 * this in the name_saved preference so that later runs do nothing.
 */
package app.pairing

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope

internal class SaveDisplayNameCoroutine(
    private val nameSaved: MutableState<Boolean>,
    private val displayName: MutableState<String?>,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!nameSaved.value) {
            val isSignedIn = FirebaseManager.isEmailUser()
            if (isSignedIn) {
                val auth = FirebaseManager.getDisplayNameFromAuth()
                // A null or blank auth name leaves nameSaved false, so the next run tries again.
                if (auth != null && !auth.isBlank()) {
                    displayName.value = auth
                    try {
                        FirebaseManager.saveMyDisplayName(auth)
                    } catch (e: Exception) {
                        // A failed upload leaves nameSaved false, so the next run tries again.
                        return
                    }
                    // Mode 0 is MODE_PRIVATE. The flag is written to prefs before the state
                    // changes, and only after the upload has returned.
                    context.getSharedPreferences("renrerio_prefs", 0).edit().putBoolean("name_saved", true).apply()
                    nameSaved.value = true
                }
            }
        }
    }
}

/*
 * Signs in anonymously if needed, saves the entered display name, records locally that it was
 * saved, then accepts the pairing link and returns that result.
 */
package app.pairing

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager

class SaveNameAndAcceptCoroutine(
    val context: Context,
    val linkCode: String,
    val nameState: MutableState<String>
) {
    suspend fun execute(): Any? {
        if (!FirebaseManager.isSignedIn()) {
            FirebaseManager.signInAnonymously()
        }
        val trimmedName = nameState.value.trim().toString()
        FirebaseManager.saveMyDisplayName(trimmedName)
        
        // The name_saved flag is set only after saveMyDisplayName has returned.
        context.getSharedPreferences("renrerio_prefs", 0).edit()
            .putBoolean("name_saved", true).apply()
            
        return FirebaseManager.acceptPairingLink(linkCode)
    }
}

/*
 * Signs in anonymously if needed, saves the entered display name, records locally that it was
 * saved, then accepts the pairing link and returns that result.
 */
package app.pairing

import ai.onnxruntime.a_2
import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import d6.k_2

class SaveNameAndAcceptCoroutine(
    val context: Context,
    val linkCode: String,
    val nameState: MutableState<String>
) {
    suspend fun execute(): Any? {
        if (!FirebaseManager.isSignedIn()) {
            FirebaseManager.signInAnonymously()
        }
        val trimmedName = k_2.g1(nameState.value).toString()
        FirebaseManager.saveMyDisplayName(trimmedName)
        
        // The name_saved flag is set only after saveMyDisplayName has returned.
        a_2.g(context, "context", "renrerio_prefs", 0, "getSharedPreferences(...)")
            .putBoolean("name_saved", true).apply()
            
        return FirebaseManager.acceptPairingLink(linkCode)
    }
}

/*
 * Signs in anonymously when no user is signed in, then saves the otherUid state's string as the
 * display name and returns true.
 */
package app.pairing

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.CoroutineScope

internal class SignInAnonymousCoroutine(
    private val otherUid: MutableState<String>,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val isSignedIn = FirebaseManager.isSignedIn()
        if (!isSignedIn) {
            FirebaseManager.signInAnonymously()
        }
        // The name is read only after sign-in and is saved even when it is blank.
        val value2 = otherUid.value
        FirebaseManager.saveMyDisplayName(value2)
        return true
    }
}

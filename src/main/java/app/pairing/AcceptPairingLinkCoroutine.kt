/*
 * Ensures an anonymous sign-in exists before accepting the link, then returns acceptPairingLink's
 * result unchanged.
 */
package app.pairing

import com.renrerio.data.firebase.FirebaseManager

class AcceptPairingLinkCoroutine(val linkCode: String) {
    suspend fun execute(): Any? {
        if (!FirebaseManager.isSignedIn()) {
            FirebaseManager.signInAnonymously()
        }
        return FirebaseManager.acceptPairingLink(linkCode)
    }
}

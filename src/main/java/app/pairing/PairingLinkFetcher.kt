/*
 * Suspending wrapper that returns whatever FirebaseManager.generatePairingLink yields, null
 * included.
 */
package app.pairing

import com.renrerio.data.firebase.FirebaseManager

class PairingLinkFetcher {
    suspend fun fetch(): String? {
        return FirebaseManager.generatePairingLink()
    }
}

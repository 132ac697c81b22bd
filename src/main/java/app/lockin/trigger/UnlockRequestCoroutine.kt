/*
 * Sends one unlock request for a lock to the given partner, with the text in reasonState as the
 * reason. The request id goes to onResult. A failure writes a message into errorState instead of
 * calling onResult.
 */
package app.lockin.trigger

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner

internal class UnlockRequestCoroutine(
    private val lockId: String, private val lockName: String,
    private val partner: Partner, private val context: Context,
    private val onResult: (String?) -> Unit,
    private val reasonState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>
) {
    suspend fun run() {
        try {
            val requestId = FirebaseManager.createUnlockRequest(
                lockId, "Dozwolone w blokadzie: $lockName", reasonState.value,
                null, partner.uid, 0, context
            )
            onResult(requestId)
        } catch (e: Exception) { errorState.value = "Nie udało się wysłać: ${e.message ?: "błąd"}" }
        finally { loadingState.value = false }
    }
}

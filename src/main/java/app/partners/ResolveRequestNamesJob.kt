/*
 * Looks up display names for the senders of the current requests and merges them into the name map
 * in a single assignment.
 */
package app.partners

import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest

suspend fun resolveRequestNamesJob(
    requestsState: MutableState<List<UnlockRequest>>,
    namesState: MutableState<Map<String, String>>
) {
    val newNames = mutableMapOf<String, String>()
    for (request in requestsState.value) {
        val fromUid = request.fromUid
        // Empty uids and uids already in the map are skipped, so repeated runs fetch only new
        // senders. If the same sender appears twice in one pass, the name is fetched twice,
        // because the map is not updated until the loop ends.
        if (fromUid.isNotEmpty() && !namesState.value.containsKey(fromUid)) {
            try {
                val name = FirebaseManager.getDisplayName(fromUid)
                if (name != null) newNames[fromUid] = name
            } catch (_: Exception) {
            }
        }
    }
    // The map is replaced only when at least one name was found. Lookups that returned null or
    // threw stay absent and are tried again on the next run.
    if (newNames.isNotEmpty()) {
        namesState.value = namesState.value + newNames
    }
}

/*
 * Loads partner state and reconciles locally stored unblock requests against their server status,
 * writing the results into the Compose state holders passed in. It first registers a
 * partner-removed callback, then refreshes the partner list, then walks each pending removal and
 * resolves it as still pending, approved (package unblocked and saved) or otherwise dropped. The
 * loading flag is cleared last, whether or not the reconciliation succeeds.
 */
package app.blocklist2

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import app.settings.BreakManager
import app.settings.FocusPrefs
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun partnerStatusRefresh(context: Context, blockedSetFlow: MutableState<Set<String>>, pendingFlow: MutableState<Map<String, String>>, appsFlow: MutableState<List<InstalledApp>>, partnersFlow: MutableState<List<Partner>>, hasPartnersFlow: MutableState<Boolean>, singlePartnerFlow: MutableState<Partner?>, loadingFlow: MutableState<Boolean>){
        withContext(Dispatchers.IO) {
            // The callback may run on another thread, so its state writes are posted to the main
            // dispatcher; losing the partner clears every block and every pending request.
            FirebaseManager.setOnPartnerRemoved {
                CoroutineScope(Dispatchers.Main).launch {
                    Log.w("BlocklistScreen", "Partner removed, clearing blocks and pending removals")
                    blockedSetFlow.value = emptySet()
                    pendingFlow.value = emptyMap()
                    appsFlow.value = appsFlow.value.map { it.copy(isBlocked = false, isPendingRemoval = false) }
                }
            }
        }
        val refreshed = BreakManager.refreshPartners(context)
        partnersFlow.value = refreshed
        // A saved partner count above zero keeps the partner UI active even when the refresh
        // returns an empty list.
        hasPartnersFlow.value = refreshed.isNotEmpty() ||
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getInt("known_partner_count", 0) > 0
        if (partnersFlow.value.size == 1) singlePartnerFlow.value = partnersFlow.value[0]

try {
        // Check pending removal requests
        val removals = FocusPrefs.getPendingRemovalRequests(context)
        val stillPending = mutableMapOf<String, String>()
        for ((pkg, reqId) in removals) {
            try {
                val req = FirebaseManager.getRequestStatus(reqId)
                // A null status means the request no longer exists, so it is dropped locally
                // without touching the block.
                if (req == null) {
                    FocusPrefs.removePendingRemoval(context, pkg)
                    appsFlow.value = appsFlow.value.map { if (it.packageName == pkg) it.copy(isPendingRemoval = false) else it }
                } else if (req.first == "pending") {
                    stillPending[pkg] = reqId
                } else if (req.first == "approved") {
                    val newSet = blockedSetFlow.value - pkg
                    blockedSetFlow.value = newSet
                    FocusPrefs.saveBlockedPackages(context, LinkedHashSet(newSet))
                    FocusPrefs.removePendingRemoval(context, pkg)
                    appsFlow.value = appsFlow.value.map { if (it.packageName == pkg) it.copy(isBlocked = false, isPendingRemoval = false) else it }
                } else {
                    FocusPrefs.removePendingRemoval(context, pkg)
                    appsFlow.value = appsFlow.value.map { if (it.packageName == pkg) it.copy(isPendingRemoval = false) else it }
                }
            } catch (e: Exception) {
                // A failed status lookup keeps the request pending, so the next refresh checks it
                // again.
                stillPending[pkg] = reqId
            }
        }
        pendingFlow.value = stillPending
    } catch (e: Exception) {
        // Pending map stays as it was; loading still ends below
    }
    loadingFlow.value = false
}

/*
 * Creates an unblock request for one app addressed to the chosen partner, records it locally and
 * in the UI state, clears the reason field and confirms to the user.
 */
package app.blocklist2

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import app.settings.FocusPrefs

suspend fun sendRemovalRequest(packageItem: InstalledApp, partner: Partner, context: Context, messageSender: suspend (String) -> Unit, reasonFlow: MutableState<String>, pendingRequestsFlow: MutableState<Map<String, String>>, appsFlow: MutableState<List<InstalledApp>>, errorFlow: MutableState<String?>, statusFlow: MutableState<String?>, sendingFlow: MutableState<Boolean>){
val pkg = packageItem.packageName
val reason = reasonFlow.value.trim()
    try {
        val reqId = FirebaseManager.createRemovalRequest(pkg, packageItem.appName, reason, partner.uid)
        // Save pending removal locally too
        FocusPrefs.putPendingRemovalRequest(context, pkg, reqId)
        // Keys are package names, so a newer request for the same package replaces the older id.
        pendingRequestsFlow.value = pendingRequestsFlow.value + (pkg to reqId)
        appsFlow.value = appsFlow.value.map { if (it.packageName == pkg) it.copy(isPendingRemoval = true) else it }
        errorFlow.value = null
        reasonFlow.value = ""
        messageSender("Prosba wyslana do ${partner.name}")
    } catch (e: Exception) {
        // Errors go to the status field with the message cut to its first 60 characters;
        // sendingFlow is reset in both the success and failure cases.
        statusFlow.value = "Blad: ${e.message?.take(60) ?: e.javaClass.simpleName}"
    } finally {
        sendingFlow.value = false
    }
}

/*
 * Asks a partner to allow an app during Lock In. loadPartners gives the partners' names;
 * send creates the request in Firebase ("Dozwolone w blokadzie: <app>") and follows its status:
 * once the partner approves, the app joins the allowed list, and either answer clears the
 * "pending_allow_app_request" entry that LockInSettingsScreen watches.
 */
package app.lockin.trigger

import android.content.Context
import app.settings.FocusPrefs
import com.google.firebase.database.ValueEventListener
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner

object PartnerRequests {

    /** Partner uid by display name, from the last load. */
    private val uids = LinkedHashMap<String, String>()

    suspend fun loadPartners(): List<String> {
        val partners = try { FirebaseManager.getPartners() } catch (e: Exception) { return uids.keys.toList() }
        uids.clear()
        partners.forEach { uids[it.name] = it.uid }
        return uids.keys.toList()
    }

    suspend fun send(context: Context, partner: String, packageName: String, message: String) {
        val uid = uids[partner] ?: throw IllegalStateException("Unknown partner $partner")
        val pm = context.packageManager
        val appName = try { pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString() } catch (_: Exception) { packageName }
        send(context, Partner(uid, partner), packageName, appName, message)
    }

    /** The request to [partner] itself (AllowedAppsContent's partner cards). */
    suspend fun send(context: Context, partner: Partner, packageName: String, appName: String, message: String) {
        val uid = partner.uid
        val requestId = FirebaseManager.createUnlockRequest(
            packageName, "Dozwolone w blokadzie: $appName", message, null, uid, 0, context
        )
        val app = context.applicationContext
        var listener: ValueEventListener? = null
        listener = FirebaseManager.listenForRequestStatus(requestId) { status, _, _ ->
            if (status == "approved") FocusPrefs.setAllowedApps(app, FocusPrefs.getAllowedApps(app) + packageName)
            if (status == "approved" || status == "denied") {
                FocusPrefs.getPrefs(app).edit().remove("pending_allow_app_request").apply()
                listener?.let { FirebaseManager.removeRequestListener(requestId, it) }
            }
        }
    }
}

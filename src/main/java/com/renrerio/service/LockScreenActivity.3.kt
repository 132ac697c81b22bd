/*
 * Holds helpers for the lock screen: a camera-availability check and two send handlers. The
 * uninstall handler forwards the selected partner with a trimmed reason. The unlock handler
 * launches one coroutine that creates a request for each partner in turn and reports either every
 * id or one error.
 */
package com.renrerio.service

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// True when the camera permission is granted, or when the app does not declare it at all
// (then the camera is reached through another app and needs no permission here).
fun canUseCamera(context: Context): Boolean {
    if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
        return true
    }
    return try {
        val requestedPermissions = context.packageManager
            .getPackageInfo(context.packageName, 4096)
            .requestedPermissions
        // A null list or one without the camera entry yields true, so permission is only required
        // when declared.
        !(requestedPermissions != null && "android.permission.CAMERA" in requestedPermissions)
    } catch (e: Exception) {
        // Any failure while looking up the package info counts as no camera.
        false
    }
}

// ─── EKRAN BLOKU DEZINSTALACJI ────────────────────────────────────────────────

// Send handler of the uninstall block screen: forwards the chosen partner and the trimmed reason.
private fun sendUninstallRequest(
    selectedPartner: MutableState<Partner?>,
    onSend: (Partner, String) -> Unit,
    reason: MutableState<String>
) {
    val partner = selectedPartner.value
    // With no partner selected, nothing is sent and onSend is not called.
    if (partner != null) {
        onSend(partner, reason.value.trim())
    }
}

// Creates one unlock request per partner and reports the collected request ids,
// or an error message if any request fails.
private fun sendRequest(
    scope: CoroutineScope,
    blockedPackage: String,
    appName: String,
    reason: String,
    photoUri: Uri?,
    partners: List<Partner>,
    requestedDuration: Int,
    context: Context,
    onRequestIds: (List<String>) -> Unit,
    onError: (String) -> Unit
) {
    scope.launch {
        try {
            // Requests are created one after another in partner order. The first failure stops the
            // loop, and ids already created are never reported.
            val ids = partners.map { partner ->
                FirebaseManager.createUnlockRequest(
                    blockedPackage,
                    appName,
                    reason,
                    photoUri,
                    partner.uid,
                    requestedDuration,
                    context
                )
            }
            // Reached only when every request succeeded. An empty partner list reports an empty
            // list.
            onRequestIds(ids)
        } catch (e: Exception) {
            onError("Błąd: ${e.message}")
        }
    }
}

/*
 * Turns an incoming unlock request into a notification that names its sender.
 */
package com.renrerio.service

import app.lang.Translations
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest

/** Looks up the sender's display name and alerts the user of the incoming request. */
internal suspend fun AppMonitorService.notifyIncomingRequest(req: UnlockRequest) {
    // A null, empty or blank name falls back to the translated "Partner" label, so the
    // notification always shows a name.
    val fromName = FirebaseManager.getDisplayName(req.fromUid)
        ?.trim()?.takeIf { it.isNotEmpty() }
        ?: Translations.translate("Partner")
    showIncomingRequestNotification(req, fromName)
}

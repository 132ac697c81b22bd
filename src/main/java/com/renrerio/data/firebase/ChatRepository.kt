/*
 * Chat and request helpers of the block screen on top of FirebaseManager: the same message to
 * every open request, and a partner request of a given type.
 */
package com.renrerio.data.firebase

object PendingRequest {
    /** A request to a partner sent from the block screen's partner panel. */
    const val TYPE_SHOP_PARTNER = "shop_partner"
}

object ChatRepository {
    suspend fun sendMessages(requestIds: List<String>, text: String) {
        requestIds.forEach { FirebaseManager.sendChatMessage(it, text) }
    }

    /** Sends the request to targetUid and returns its id, or "" when it could not be sent. */
    suspend fun submitPendingRequest(
        type: String, minutes: Int, message: String, targetUid: String, requestReason: String,
        allowedApps: List<String>, requestAiCheck: Boolean,
    ): String = try {
        val reason = listOf(requestReason, message).filter { it.isNotBlank() }.joinToString("\n")
        FirebaseManager.createUnlockRequest(type, allowedApps.joinToString(","), reason, null, targetUid, minutes, null)
    } catch (e: Exception) { "" }
}

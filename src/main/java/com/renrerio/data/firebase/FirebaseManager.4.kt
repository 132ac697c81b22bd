/*
 * Creates approval requests as records under a "requests" node, each written at a push-generated
 * key that is returned to the caller. Every creator checks for a signed-in uid first and writes
 * the same base fields: sender and recipient uids, status "pending", duration_minutes 0, an empty
 * partner_message and created_at in epoch milliseconds. The three website variants add a "type"
 * field and leave app_package and photo_url empty. Only app unlock requests upload a selfie, and
 * that upload finishes before the record is written because the record stores its download URL.
 */
package com.renrerio.data.firebase

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.tasks.await

object FirebaseManager {

    /**
     * Uploads the optional selfie (rotation-fixed when a context is given) and writes a new
     * unlock request. The request is still created with an empty photo URL if the upload fails.
     */
    suspend fun createUnlockRequest(
        appPackage: String,
        appName: String,
        reason: String,
        photoUri: Uri?,
        toUid: String,
        requestedDuration: Int,
        context: Context?
    ): String {
        // The sign-in check runs before any upload or write, so a signed-out caller leaves nothing
        // behind in storage or the database.
        val uid = myUid ?: throw IllegalStateException("Not signed in")

        var photoUrl = ""
        if (photoUri != null) {
            try {
                // Each upload gets its own path from the sender's uid and the current millisecond,
                // for example selfies/abc/123.jpg.
                val fileRef = storage.child("selfies/$uid/${System.currentTimeMillis()}.jpg")
                // With no context, no rotation fix is tried. A null result from either path falls
                // back to uploading the original file unchanged.
                val imageBytes = context?.let { fixImageRotation(it, photoUri) }
                if (imageBytes != null) {
                    fileRef.putBytes(imageBytes).await()
                } else {
                    fileRef.putFile(photoUri).await()
                }
                // The download URL is read only after the upload has completed. Any exception in
                // this block leaves photoUrl empty, and the request is still written.
                photoUrl = fileRef.downloadUrl.await().toString()
            } catch (e: Exception) {
                // Continue without photo if upload fails
            }
        }

        // The key is generated locally by push(), so the id exists before anything is stored.
        val requestRef = db.child("requests").push()
        val requestId = requestRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // requested_duration holds the sender's ask, while duration_minutes starts at 0 and is
        // kept as a separate field.
        val request = mapOf(
            "from_uid" to uid,
            "to_uid" to toUid,
            "app_package" to appPackage,
            "app_name" to appName,
            "reason" to reason,
            "photo_url" to photoUrl,
            "status" to "pending",
            "requested_duration" to requestedDuration,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis()
        )

        // Upload errors are caught, but a failure of this write propagates to the caller, so a
        // returned id always refers to a record that was stored.
        requestRef.setValue(request).await()
        return requestId
    }

    /**
     * Requests a change of the daily website limit.
     */
    suspend fun createWebsiteLimitChangeRequest(
        requestedLimit: Int,
        reason: String,
        toUid: String
    ): String {
        val uid = myUid ?: throw IllegalStateException("Not signed in")
        val requestRef = db.child("requests").push()
        val requestId = requestRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // Unlike an unlock request, this record carries "type" and the new value in
        // requested_limit, with requested_duration fixed at 0.
        val request = mapOf(
            "from_uid" to uid,
            "to_uid" to toUid,
            "app_package" to "",
            "app_name" to "Limit dzienny stron",
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "website_limit_change",
            "requested_limit" to requestedLimit
        )
        requestRef.setValue(request).await()
        return requestId
    }

    /**
     * Requests toggling the daily website limit.
     */
    suspend fun createWebsiteLimitToggleRequest(
        reason: String,
        toUid: String
    ): String {
        val uid = myUid ?: throw IllegalStateException("Not signed in")
        val requestRef = db.child("requests").push()
        val requestId = requestRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // The toggle record carries no target value; only its "type" tells it apart from other
        // requests.
        val request = mapOf(
            "from_uid" to uid,
            "to_uid" to toUid,
            "app_package" to "",
            "app_name" to "Limit dzienny stron",
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "website_limit_toggle"
        )
        requestRef.setValue(request).await()
        return requestId
    }

    /**
     * Requests the removal of a website.
     */
    suspend fun createWebsiteRemovalRequest(
        domain: String,
        reason: String,
        toUid: String
    ): String {
        val uid = myUid ?: throw IllegalStateException("Not signed in")
        val requestRef = db.child("requests").push()
        val requestId = requestRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // The domain is stored in the app_name field, which holds a display name in the other
        // request kinds.
        val request = mapOf(
            "from_uid" to uid,
            "to_uid" to toUid,
            "app_package" to "",
            "app_name" to domain,
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "website_removal"
        )
        requestRef.setValue(request).await()
        return requestId
    }

}

/*
 * Reads and writes pairing, request and update-config records in a Firebase Realtime Database
 * tree, suspending on each task. Pairing turns a one-time link code into mutual entries under
 * partnerships. The create methods write a pending record under requests for the partner, and
 * approveRequest later marks such a record approved. Both create methods share one record shape.
 */
package com.renrerio.data.firebase

import kotlinx.coroutines.tasks.await

class FirebaseManager {

    // ════════════════════════════════════ PAIR ════════════════════════════════════

    suspend fun acceptPairingLink(code: String): Boolean {
        // Every failure returns false rather than throwing, so a signed-out user, unknown code,
        // missing uid, expired link or self-pairing all look alike to the caller.
        val myUid = getMyUid() ?: return false
        val ref = db.child("pairing_links").child(code)
        val snap = ref.get().await()
        if (!snap.exists()) return false
        val theirUid = snap.child("uid").getValue(String::class.java) ?: return false
        // A missing expires_at defaults to 0, so such a link always counts as expired.
        val expiresAt = snap.child("expires_at").getValue(Long::class.java) ?: 0L
        if (System.currentTimeMillis() > expiresAt) return false
        if (theirUid == myUid) return false
        migrateOldFormat(myUid)
        migrateOldFormat(theirUid)
        // Each user gets an entry under their own uid, so either side can list partners without
        // scanning the other's.
        db.child("partnerships").child(myUid).child(theirUid).setValue(true).await()
        db.child("partnerships").child(theirUid).child(myUid).setValue(true).await()
        // Deleting the code only after both entries exist makes a successful link single-use.
        db.child("pairing_links").child(code).removeValue().await()
        return true
    }

    suspend fun approveRequest(requestId: String, durationMinutes: Int, message: String) {
        val updates = mutableMapOf<String, Any>(
            "status" to "approved",
            "duration_minutes" to durationMinutes
        )
        // updateChildren touches only the listed keys, so a blank message leaves the stored
        // partner_message as it was.
        if (message.isNotBlank()) updates["partner_message"] = message
        db.child("requests").child(requestId).updateChildren(updates).await()
    }

    suspend fun checkForUpdate(): AppUpdate? {
        // Any exception yields null, the same as an absent latest node; missing fields fall back
        // to 0 or empty strings.
        return try {
            val snap = db.child("app_config").child("latest").get().await()
            if (!snap.exists()) return null
            AppUpdate(
                snap.child("version_code").getValue(Int::class.java) ?: 0,
                snap.child("version_name").getValue(String::class.java) ?: "",
                snap.child("download_url").getValue(String::class.java) ?: "",
                snap.child("changelog").getValue(String::class.java) ?: ""
            )
        } catch (_: Exception) { null }
    }

    suspend fun createAppLimitChangeRequest(newLimitMinutes: Int, reason: String, partnerUid: String): String {
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        // push() generates a unique key locally before anything is written, and the key is
        // returned so the caller can follow the request.
        val reqRef = db.child("requests").push()
        val requestId = reqRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // Unused fields get neutral values so every request has the same shape; type marks the
        // kind and requested_limit holds the new limit in minutes.
        val request = mapOf(
            "from_uid" to myUid,
            "to_uid" to partnerUid,
            "app_package" to "",
            "app_name" to "Limit dzienny aplikacji",
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "app_limit_change",
            "requested_limit" to newLimitMinutes
        )
        reqRef.setValue(request).await()
        return requestId
    }

    suspend fun createDailyResetRequest(reason: String, partnerUid: String): String {
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val reqRef = db.child("requests").push()
        val requestId = reqRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // Same shape as the limit-change record, minus requested_limit.
        val request = mapOf(
            "from_uid" to myUid,
            "to_uid" to partnerUid,
            "app_package" to "",
            "app_name" to "Reset limitu dziennego",
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "daily_reset"
        )
        reqRef.setValue(request).await()
        return requestId
    }

}

/*
 * Reads the signed-in user's partners and requests from a realtime database, using the profiles,
 * partnerships and requests nodes keyed by uid or request id. Each read waits for a one-shot get,
 * so the suspend functions must run in a coroutine. Those tied to the current user return an empty
 * list when nobody is signed in. hasAnyPartner and getPartners both build on getPartnerUids, so
 * calling either one also runs its legacy-format migration. Request queries download the whole
 * requests node and filter by uid, status and type on the client.
 */
package com.renrerio.data.firebase

import android.util.Log
import kotlinx.coroutines.tasks.await

object FirebaseManager {

    val myUid: String? get() = auth.currentUser?.uid
    fun getMyEmail(): String? = auth.currentUser?.email
    fun getDisplayNameFromAuth(): String? = auth.currentUser?.displayName

    suspend fun getDisplayName(uid: String): String? = try {
        db.child("profiles").child(uid).child("name").get().await().getValue(String::class.java)
    } catch (e: Exception) {
        null
    }

    suspend fun hasAnyPartner(): Boolean = getPartnerUids().isNotEmpty()

    suspend fun getPartnerUids(): List<String> {
        val uid = myUid ?: return emptyList()
        val snapshot = db.child("partnerships").child(uid).get().await()

        // Migrate legacy single-partner string format to map format
        try {
            // An old-style node holds one partner uid as a plain string. A map-shaped node fails
            // this conversion, and the catch then falls through to reading its children.
            val legacy = snapshot.getValue(String::class.java)
            if (legacy != null) {
                // The string is removed first and the child entry written after, so the node ends
                // as a map whose key is the partner uid and whose value is true.
                db.child("partnerships").child(uid).removeValue().await()
                db.child("partnerships").child(uid).child(legacy).setValue(true).await()
                return listOf(legacy)
            }
        } catch (e: Exception) {
            // Fall back to reading the node as a map of partner uids
        }

        // Each child key is a partner uid, and an empty or absent node gives an empty list.
        return snapshot.children.mapNotNull { it.key }
    }

    suspend fun getPartners(): List<Partner> = getPartnerUids().map { uid ->
        val name = try {
            db.child("profiles").child(uid).child("name").get().await()
                .getValue(String::class.java)
        } catch (e: Exception) { null } ?: uid.take(8)
        val lastSeen = try {
            db.child("profiles").child(uid).child("last_seen").get().await()
                .getValue(Long::class.java)
        } catch (e: Exception) { null }
        Partner(uid, name, lastSeen)
    }

    suspend fun getPendingRequestsForMe(): List<UnlockRequest> {
        val uid = myUid ?: return emptyList()
        // Records missing an id, recipient or status are dropped, and records that throw are
        // logged and skipped, so one bad entry never fails the whole list.
        return db.child("requests").get().await().children.mapNotNull { snap ->
            try {
                val id = snap.key ?: return@mapNotNull null
                val toUid = snap.child("to_uid").getValue(String::class.java) ?: return@mapNotNull null
                val status = snap.child("status").getValue(String::class.java) ?: return@mapNotNull null
                if (toUid == uid && status == "pending") snap.toUnlockRequest(id) else null
            } catch (e: Exception) {
                Log.w("FirebaseManager", "Skipping malformed record", e); null
            }
        }
    }

    /**
     * The triple holds status, duration in minutes and the partner's message. It is null when the
     * request is absent or has no status.
     */
    suspend fun getRequestStatus(requestId: String): Triple<String, Int, String>? {
        val snap = db.child("requests").child(requestId).get().await()
        if (!snap.exists()) return null
        val status = snap.child("status").getValue(String::class.java) ?: return null
        val minutes = snap.child("duration_minutes").getValue(Int::class.java) ?: 0
        val message = snap.child("partner_message").getValue(String::class.java) ?: ""
        return Triple(status, minutes, message)
    }

    suspend fun getMyPendingRemovalRequests(): List<UnlockRequest> {
        val uid = myUid ?: return emptyList()
        return db.child("requests").get().await().children.mapNotNull { snap ->
            try {
                val id = snap.key ?: return@mapNotNull null
                val fromUid = snap.child("from_uid").getValue(String::class.java) ?: return@mapNotNull null
                val status = snap.child("status").getValue(String::class.java) ?: return@mapNotNull null
                // A record with no type counts as "unlock", so it never matches the removal filter
                // below.
                val type = snap.child("type").getValue(String::class.java) ?: "unlock"
                if (fromUid == uid && status == "pending" && type == "removal")
                    snap.toUnlockRequest(id) else null
            } catch (e: Exception) {
                Log.w("FirebaseManager", "Skipping malformed record", e); null
            }
        }
    }

}

/*
 * Wraps Firebase Auth, Realtime Database and Storage calls for pairing, partner requests, account
 * deletion and announcements, with every operation suspending on the returned task. Pairing codes
 * and links are written under the signed-in user's uid with an expiry timestamp. Account deletion
 * removes the user's requests, photos, partnership and profile before deleting the Auth account.
 * Reads and cleanup swallow errors, while single writes let them propagate to the caller.
 */
package com.renrerio.data.firebase

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import kotlinx.coroutines.tasks.await
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID

object FirebaseManager {

    /**
     * Both getters re-read the Firebase singletons on each access rather than caching an instance,
     * so myUid reflects the current sign-in state and is null when signed out.
     */
    private val auth: FirebaseAuth get() = Firebase.auth
    private val db: DatabaseReference get() = Firebase.database.reference

    val myUid     get() = auth.currentUser?.uid

    // ── 6-digit pairing code ─────────────────────────────────────────────────

    suspend fun generatePairingCode(): String {
        val uid  = myUid ?: error("Not signed in")
        // The code is drawn uniformly from 0 to 999999 and zero-padded to six digits, so 4821
        // becomes "004821"; it is also the database key, so a repeated code overwrites the earlier
        // entry.
        val code = String.format("%06d", SecureRandom().nextInt(1_000_000))
        // 10 * 60 * 1000 = 600,000 ms after the current time.
        val expiresAt = System.currentTimeMillis() + 10 * 60 * 1000L  // 10 minutes
        db.child("pairing_codes").child(code)
            .setValue(mapOf("uid" to uid, "expires_at" to expiresAt)).await()
        return code
    }

    // ── Web pairing link ──────────────────────────────────────────────────────
    // Returns a URL the user can share.

    suspend fun generatePairingLink(): String {
        val uid  = myUid ?: error("Not signed in")
        val token = UUID.randomUUID().toString()
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, much longer than the numeric code's lifetime.
        val expiresAt = System.currentTimeMillis() + 24 * 60 * 60 * 1000L  // 24 hours
        db.child("pairing_links").child(token)
            .setValue(mapOf("uid" to uid, "expires_at" to expiresAt)).await()
        val app = "ScrollFee".lowercase(Locale.ROOT)

        // The lowercased literal is compared against "renrerio", which picks the URL form;
        // either form carries the token as the t query parameter.
        return if (app == "renrerio")
            "https://links.example/renrerio-link/?t=$token"
        else
            "https://links.example/scrollapps/?a=$app&t=$token"
    }

    // ── Partner requests ─────────────────────────────────────────────────────

    suspend fun denyRequest(requestId: String, partnerMessage: String) {
        // updateChildren changes only the listed keys, so a blank message leaves any stored
        // partner_message untouched.
        val updates = mutableMapOf<String, Any>("status" to "denied")
        if (partnerMessage.isNotBlank()) updates["partner_message"] = partnerMessage
        db.child("requests").child(requestId).updateChildren(updates).await()
    }

    // ── Account deletion ─────────────────────────────────────────────────────

    suspend fun deleteMyAccount() {
        // Each cleanup step is wrapped separately so one failure doesn't stop the rest, but the
        // final Auth deletion is not caught and its error reaches the caller.
        val uid = myUid ?: error("Not signed in")
        // 1. Remove this user's sent requests and their photo blobs from Storage
        try {
            // If this query fails, the outer catch skips the whole loop and deletion moves on to
            // partnerships.
            val requests = db.child("requests")
                .orderByChild("from_uid").equalTo(uid).get().await()
            for (reqSnap in requests.children) {
                val photoUrl = reqSnap.child("photo_url").getValue(String::class.java) ?: ""
                if (photoUrl.isNotEmpty()) {
                    // A failed blob delete is ignored per request, so one bad URL doesn't block
                    // removing the others.
                    try {
                        Firebase.storage.getReferenceFromUrl(photoUrl).delete().await()
                    } catch (_: Exception) { /* orphan cleanup; continue */ }
                }
                reqSnap.ref.removeValue()
            }
        } catch (_: Exception) { /* best-effort */ }
        // 3. Remove partnerships entry
        try { db.child("partnerships").child(uid).removeValue().await() } catch (_: Exception) {}
        // 4. Remove profile
        try { db.child("profiles").child(uid).removeValue().await() } catch (_: Exception) {}
        // 5. Delete Firebase Auth account
        auth.currentUser?.delete()?.await()
    }

    /**
     * Unlike getAnnouncements, errors here propagate to the caller.
     */
    suspend fun deleteAnnouncement(announcementId: String) {
        db.child("announcements").child(announcementId).removeValue().await()
    }

    // ── Announcements ─────────────────────────────────────────────────────────

    suspend fun getAnnouncements(): List<Announcement> {
        // A failed read yields an empty list instead of throwing.
        val snap = try {
            db.child("announcements").get().await()
        } catch (_: Exception) {
            return emptyList()
        }
        return try {
            // Missing fields fall back to defaults; created_at becomes 0, which sorts that entry
            // after all dated ones in the newest-first order.
            snap.children.mapNotNull { child ->
                val id = child.key ?: return@mapNotNull null
                Announcement(
                    id        = id,
                    title     = child.child("title").getValue(String::class.java) ?: "",
                    body      = child.child("body").getValue(String::class.java) ?: "",
                    type      = child.child("type").getValue(String::class.java) ?: "info",
                    createdAt = child.child("created_at").getValue(Long::class.java) ?: 0L,
                )
            }.sortedByDescending { it.createdAt }
        } catch (_: Exception) {
            emptyList()
        }
    }

}

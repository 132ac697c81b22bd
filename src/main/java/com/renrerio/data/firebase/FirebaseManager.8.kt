/*
 * Wraps Firebase Authentication, Realtime Database and Storage calls for accounts, profiles,
 * partnerships, request chat, listener cleanup and app update publishing. Each suspend method
 * awaits its Firebase task, so a failed task reaches the caller as an exception. Database writes
 * that need the user read myUid first and do nothing when it is null. Data is kept under profiles,
 * partnerships, requests and app_config, keyed by UID or request id. A listener is removed only
 * from the exact path it was added to, so callers must pass the matching request id or call while
 * the same user is signed in.
 */
package com.renrerio.data.firebase

import android.net.Uri
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.tasks.await

class FirebaseManager {

    // ── Auth ────────────────────────────────────────────────────────────────

    suspend fun signInAnonymously() {
        // Signs in only when no user exists, so repeated calls keep the current session and UID.
        if (auth.currentUser == null) auth.signInAnonymously().await()
    }

    /**
     * If linking or account creation fails, the exception propagates before any profile data is
     * written.
     */
    suspend fun register(email: String, password: String, displayName: String) {
        val current = auth.currentUser
        // Link the anonymous account to the email credential so its UID is kept
        if (current?.isAnonymous == true) {
            current.linkWithCredential(
                com.google.firebase.auth.EmailAuthProvider.getCredential(email, password)).await()
            current.updateProfile(UserProfileChangeRequest.Builder()
                .setDisplayName(displayName).build()).await()
        } else {
            // No anonymous session: create a new account
            auth.createUserWithEmailAndPassword(email, password).await()
            auth.currentUser?.updateProfile(UserProfileChangeRequest.Builder()
                .setDisplayName(displayName).build())?.await()
        }
        // Sets the auth display name a second time and also writes it to the profile record.
        saveMyDisplayName(displayName)
        // Skipped when myUid is null.
        myUid?.let { db.child("profiles").child(it).child("email").setValue(email).await() }
    }

    // ── Profile ─────────────────────────────────────────────────────────────

    suspend fun saveMyDisplayName(name: String) {
        val uid = myUid ?: return
        db.child("profiles").child(uid).child("name").setValue(name).await()
        // A failed auth profile update is ignored, so the database name is kept even when the auth
        // profile is not updated.
        try {
            auth.currentUser?.updateProfile(
                UserProfileChangeRequest.Builder().setDisplayName(name).build()
            )?.await()
        } catch (_: Exception) {}
    }

    // ── Partnerships ────────────────────────────────────────────────────────

    suspend fun removePartner(partnerUid: String) {
        val uid = myUid ?: return
        // A partnership is stored under both UIDs, so both mirror entries are deleted. If the
        // second delete fails, the first one stays deleted.
        db.child("partnerships").child(uid).child(partnerUid).removeValue().await()
        db.child("partnerships").child(partnerUid).child(uid).removeValue().await()
    }

    // ── Chat ────────────────────────────────────────────────────────────────

    suspend fun sendChatMessage(requestId: String, text: String) {
        val uid = myUid ?: return
        // push() generates a new unique key for each message. The timestamp comes from the device
        // clock.
        val ref = db.child("requests").child(requestId).child("messages").push()
        ref.setValue(
            mapOf(
                "sender_uid" to uid,
                "text" to text,
                "timestamp" to System.currentTimeMillis()
            )
        ).await()
    }

    // ── Listener removal ────────────────────────────────────────────────────

    fun removeAppUpdateListener(listener: ValueEventListener) {
        db.child("app_config").child("latest").removeEventListener(listener)
    }

    fun removeChatListener(requestId: String, listener: ValueEventListener) {
        db.child("requests").child(requestId).child("messages").removeEventListener(listener)
    }

    fun removeIncomingListener(listener: ValueEventListener) {
        db.child("requests").removeEventListener(listener)
    }

    fun removePartnershipListener(listener: ValueEventListener) {
        // Needs the same UID that was used when the listener was added.
        val uid = myUid ?: return
        db.child("partnerships").child(uid).removeEventListener(listener)
    }

    fun removeRequestListener(requestId: String, listener: ValueEventListener) {
        db.child("requests").child(requestId).removeEventListener(listener)
    }

    // ── App version / Storage ────────────────────────────────────────────────

    suspend fun setLatestVersion(code: Int, name: String, notes: String, url: String) {
        // Delegates directly to publishUpdate.
        publishUpdate(code, name, notes, url)
    }

    suspend fun uploadApk(localUri: Uri, code: Int): String {
        // The version code is part of the file name, so uploading the same code again overwrites
        // that file.
        val ref = storage.child("apk/renrerio-v$code.apk")
        ref.putFile(localUri).await()
        return ref.downloadUrl.await().toString()
    }
}

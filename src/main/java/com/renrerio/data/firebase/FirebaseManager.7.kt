/*
 * Wraps the signed-in user's access to the realtime database: email login and logout, live
 * listeners on requests, chat messages, request status, partnerships and the latest app release,
 * and writes of notices, heartbeats, announcements and releases. Every listen method attaches a
 * ValueEventListener and returns it, so the caller owns removing it. Partners learn of paid
 * unlocks and disabled protection through records written into the same requests node as unlock
 * requests, with status pending, so they reach the partner through listenForIncomingRequests.
 * Suspend writes await the database task, so a failed write reaches the caller as an exception.
 */
package com.renrerio.data.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.tasks.await

class FirebaseManager {

    // ── Auth ─────────────────────────────────────────────────────────────────

    val isSignedIn: Boolean get() = auth.currentUser != null

    // True when a user is signed in, is not anonymous and has an email address.
    val isEmailUser: Boolean get() = auth.currentUser?.let { user ->
        !user.isAnonymous && user.email != null
    } ?: false

    // Hardcoded admin email.
    val isAdmin: Boolean get() = auth.currentUser?.email == "admin@mail.example"

    suspend fun login(email: String, password: String) {
        // await suspends until sign-in finishes and rethrows its failure, so a wrong password
        // reaches the caller as an exception.
        auth.signInWithEmailAndPassword(email, password).await()
    }

    fun logout() {
        auth.signOut()
    }

    // ── Incoming unlock requests ──────────────────────────────────────────────

    /**
     * Listens for unlock requests sent by a partner (requests where to_uid == myUid
     * and status == "pending"). Calls [onRequest] with the raw snapshot value map
     * whenever a new request arrives.
     *
     * Returns the ValueEventListener so the caller can remove it via
     * [DatabaseReference.removeEventListener] when no longer needed.
     */
    fun listenForIncomingRequests(
        onRequest: (snapshot: Any?) -> Unit
    ): ValueEventListener {
        // Without a uid nothing is attached here, and the caller gets noopListener() back instead.
        val myUid = getMyUid() ?: return noopListener()
        // Keys of requests already passed to onRequest.
        val notified = mutableSetOf<String>()
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Every change delivers the whole requests node, so all requests are filtered here
                // on the client. The notified set keeps one key from firing twice, for example a
                // pending request whose chat then gets a new message.
                snapshot.children.forEach { child ->
                    val key = child.key ?: return@forEach
                    if (key in notified) return@forEach
                    val data = child.getValue(Map::class.java) ?: return@forEach
                    val toUid = data["to_uid"] as? String ?: return@forEach
                    val status = data["status"] as? String ?: return@forEach
                    if (toUid == myUid && status == "pending") {
                        // Only matches are recorded, so a request first seen with another status
                        // can still fire if it later turns pending. A key already notified never
                        // fires again from this listener, even if its status changes.
                        notified.add(key)
                        onRequest(data)
                    }
                }
            }
            override fun onCancelled(error: DatabaseError) {}
        }
        db.child("requests").addValueEventListener(listener)
        return listener
    }

    // ── Chat messages ─────────────────────────────────────────────────────────

    /**
     * Listens for new chat messages on [requestId]. Calls [onMessages] with the
     * full list of message data maps whenever the messages node changes.
     *
     * Returns the ValueEventListener so the caller can remove it later.
     */
    fun listenForChatMessages(
        requestId: String,
        onMessages: (messages: List<Map<String, Any?>>) -> Unit
    ): ValueEventListener {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Children come in key order, which for push keys is creation order. A child whose
                // value is not a map is dropped, and an empty node yields an empty list.
                val messages = snapshot.children.mapNotNull { child ->
                    child.getValue(Map::class.java) as? Map<String, Any?>
                }
                onMessages(messages)
            }
            override fun onCancelled(error: DatabaseError) {}
        }
        db.child("requests").child(requestId).child("messages")
            .addValueEventListener(listener)
        return listener
    }

    // ── Request status updates ────────────────────────────────────────────────

    /**
     * Listens for status changes on [requestId]. Calls [onResult] with
     * (status, minutes, message) when the request transitions away from "pending".
     *
     * Returns the ValueEventListener so the caller can remove it later.
     */
    fun listenForRequestStatus(
        requestId: String,
        onResult: (status: String, minutes: Int, message: String) -> Unit
    ): ValueEventListener {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val data = snapshot
                val status = data.child("status").getValue(String::class.java) ?: return
                if (status == "pending") return // still waiting
                // Missing values default to 0 and an empty string. The listener stays on the whole
                // request, so any later change, such as a new chat message, calls onResult again
                // with the same status. For example, status approved with no duration gives
                // (approved, 0, "").
                val minutes = data.child("duration_minutes").getValue(Int::class.java) ?: 0
                val message = data.child("partner_message").getValue(String::class.java) ?: ""
                onResult(status, minutes, message)
            }
            override fun onCancelled(error: DatabaseError) {}
        }
        db.child("requests").child(requestId).addValueEventListener(listener)
        return listener
    }

    // ── Real-time partnership change listener ────────────────────────────────
    // Fires whenever the partnerships/{myUid} node changes.
    fun listenForPartnershipChanges(
        onChange: (exists: Boolean) -> Unit
    ): ValueEventListener {
        val myUid = getMyUid() ?: return noopListener()
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Fires once with the current state when attached, then on every change. exists is
                // false when the node is absent or removed.
                onChange(snapshot.exists())
            }
            override fun onCancelled(error: DatabaseError) {}
        }
        db.child("partnerships").child(myUid).addValueEventListener(listener)
        return listener
    }

    // Sends a paid-unlock notice to the first partner.
    suspend fun notifySymeVan(reason: String) {
        val myUid = getMyUid() ?: return
        // Only the first uid returned gets the notice, and with no partner nothing is written.
        val partnerUid = getPartnerUids().firstOrNull() ?: return
        val ref = db.child("requests").push()
        // Shaped like an unlock request with status pending and to_uid set to the partner, so the
        // partner's listenForIncomingRequests passes it on. The type field tells it apart from a
        // real request, and created_at uses the device clock.
        ref.setValue(mapOf(
            "from_uid"           to myUid,
            "to_uid"             to partnerUid,
            "app_package"        to "paid.notice",
            "app_name"           to "Płatne odblokowanie",
            "reason"             to reason,
            "photo_url"          to "",
            "status"             to "pending",
            "requested_duration" to 0,
            "duration_minutes"   to 0,
            "partner_message"    to "",
            "created_at"         to System.currentTimeMillis(),
            "type"               to "paid_notice"
        )).await()
    }

    // Sends a protection-off notice to every partner.
    suspend fun notifyProtectionOff(reason: String) {
        val myUid = getMyUid() ?: return
        // Writes run one after another. A failed write throws and leaves later partners without a
        // notice.
        getPartnerUids().forEach { partnerUid ->
            val ref = db.child("requests").push()
            ref.setValue(mapOf(
                "from_uid"           to myUid,
                "to_uid"             to partnerUid,
                "app_package"        to "guard.notice",
                "app_name"           to "Ochrona wyłączona",
                "reason"             to reason,
                "photo_url"          to "",
                "status"             to "pending",
                "requested_duration" to 0,
                "duration_minutes"   to 0,
                "partner_message"    to "",
                "created_at"         to System.currentTimeMillis(),
                "type"               to "guard_notice"
            )).await()
        }
    }

    // ── Routines ─────────────────────────────────────────────────────────────

    /**
     * Heartbeat: records when this device was last seen, if it has a partner.
     */
    suspend fun heartbeat(): Boolean {
        val myUid = getMyUid() ?: return false
        // Short-circuit form: when the partner list is empty, return false runs. Otherwise the
        // expression is dropped and execution continues.
        getPartnerUids().isEmpty() && return false
        // ServerValue.TIMESTAMP is filled in by the server, so last_seen does not depend on the
        // device clock.
        db.child("profiles").child(myUid).child("last_seen").setValue(ServerValue.TIMESTAMP).await()
        return true
    }

    // ── Announcements ─────────────────────────────────────────────────────────

    suspend fun postAnnouncement(title: String, body: String, type: String) {
        // push makes a new key on each call, so repeated posts never overwrite each other.
        val ref = db.child("announcements").push()
        ref.setValue(mapOf(
            "title"      to title,
            "body"       to body,
            "type"       to type,
            "created_at" to System.currentTimeMillis()
        )).await()
    }

    // ── App updates ──────────────────────────────────────────────────────────

    fun listenForAppUpdate(onUpdate: (AppUpdateInfo?) -> Unit): ValueEventListener {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Version code, name and download url must all be present, or no callback runs, so
                // onUpdate is never given null here. A missing changelog defaults to empty.
                val versionCode = snapshot.child("version_code").getValue(Int::class.java) ?: return
                val versionName = snapshot.child("version_name").getValue(String::class.java) ?: return
                val downloadUrl = snapshot.child("download_url").getValue(String::class.java) ?: return
                val changelog = snapshot.child("changelog").getValue(String::class.java) ?: ""
                onUpdate(AppUpdateInfo(versionCode, versionName, downloadUrl, changelog))
            }
            override fun onCancelled(error: DatabaseError) {}
        }
        db.child("app_config").child("latest").addValueEventListener(listener)
        return listener
    }

    suspend fun publishUpdate(
        versionCode: Int,
        versionName: String,
        downloadUrl: String,
        changelog: String
    ) {
        // Overwrites latest as a whole. It is written before the announcement step, so the release
        // stays published even if that step fails.
        db.child("app_config").child("latest").setValue(mapOf(
            "version_code" to versionCode,
            "version_name" to versionName,
            "download_url" to downloadUrl,
            "changelog"    to changelog
        )).await()

        // Post an update announcement unless one for this version already exists.
        val announcements = try {
            // A failed read counts as no announcements, so the update announcement is posted
            // anyway.
            getAnnouncements()
        } catch (e: Exception) {
            emptyList()
        }
        // Case-sensitive substring match on title or body. A versionName of 1.2 also matches an
        // announcement mentioning 1.2.1, so that publish posts nothing.
        val alreadyExists = announcements.any { item ->
            item.type == "update" &&
                (item.title.contains(versionName, false) ||
                    item.body.contains(versionName, false))
        }
        if (!alreadyExists) {
            // A blank changelog is replaced by the fixed text as the body.
            postAnnouncement(
                "Nowa wersja $versionName!",
                if (changelog.isBlank()) "Dostepna jest nowa aktualizacja ScrollFee $versionName." else changelog,
                "update"
            )
        }
    }

}

/*
 * Each change delivers the whole node again, so the seen set is what stops a request from being
 * reported twice across snapshots. The set is mutated here, so the caller's own set grows with
 * every reported id.
 */
package com.renrerio.data.firebase

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Fires only for newly appeared, not-yet-seen pending requests.
 * [seen] is provided by the caller.
 */
internal class IncomingRequestsListener(
    private val myId: String,
    private val seen: MutableSet<String>,
    private val onRequest: (UnlockRequest) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        for (child in snapshot.children) {
            val id = child.key ?: continue
            val req = try {
                // A continue inside the try skips the child outright when to_uid or status is
                // missing.
                val toUid = child.child("to_uid").getValue(String::class.java) ?: continue
                val status = child.child("status").getValue(String::class.java) ?: continue
                // For example, a child addressed to myId with status pending and an id not in seen
                // is converted. One already in seen, or with any other status, yields null and is
                // skipped.
                if (toUid != myId || status != "pending" || id in seen) null
                else FirebaseManager.toUnlockRequest(child, id)
            } catch (e: Exception) { Log.w("FirebaseManager", "Skipping malformed record", e); null } ?: continue
            // The id is added before onRequest runs, so a later snapshot won't report it again.
            // Ids are never removed here.
            seen += id
            onRequest(req)
        }
    }
    override fun onCancelled(error: DatabaseError) {}
}

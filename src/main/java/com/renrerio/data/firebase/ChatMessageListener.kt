/*
 * Rebuilds the full chat list on every snapshot of the watched node and hands it to onMessages,
 * oldest first.
 */
package com.renrerio.data.firebase

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class ChatMessageListener(
    private val onMessages: (List<ChatMessage>) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // A child that throws while being read is logged and skipped, so one bad record never
        // drops the whole list. Missing fields become empty strings or 0.
        val list = snapshot.children.mapNotNull { child ->
            try {
                val id   = child.key ?: return@mapNotNull null
                ChatMessage(
                    id        = id,
                    senderUid = child.child("sender_uid").getValue(String::class.java) ?: "",
                    text      = child.child("text").getValue(String::class.java) ?: "",
                    timestamp = child.child("timestamp").getValue(Long::class.java) ?: 0L
                )
            } catch (e: Exception) { Log.w("FirebaseManager", "Skipping malformed record", e); null }
        }.sortedBy { it.timestamp }
        // Messages without a timestamp sort first because they default to 0.
        onMessages(list)
    }
    override fun onCancelled(error: DatabaseError) {}
}

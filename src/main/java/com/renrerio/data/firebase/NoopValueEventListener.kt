/*
 * Satisfies the ValueEventListener interface with empty bodies, so attaching it triggers no work
 * on data changes or cancellation.
 */
package com.renrerio.data.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/** Listener that ignores all events. */
internal class NoopValueEventListener : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {}
    override fun onCancelled(error: DatabaseError) {}
}

/*
 * Reports only how many children the watched snapshot holds, on every change, so an empty or
 * missing node gives 0.
 */
package com.renrerio.data.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class PartnershipChangesListener(
    private val onChange: (count: Long) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) = onChange(snapshot.childrenCount)
    override fun onCancelled(error: DatabaseError) {}
}

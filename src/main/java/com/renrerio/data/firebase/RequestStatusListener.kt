/*
 * Watches one request node and forwards its status, duration_minutes and partner_message once the
 * status leaves pending. An absent duration becomes 0 and an absent message becomes an empty
 * string.
 */
package com.renrerio.data.firebase

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Fires when a status other than "pending" is written.
 */
internal class RequestStatusListener(
    private val onResult: (status: String, duration: Int, message: String) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val result = try {
            // This return leaves onDataChange entirely, so a missing or pending status produces no
            // callback. A read error does the same through the null fallback.
            val s = snapshot.child("status").getValue(String::class.java) ?: return
            if (s == "pending") return
            Triple(
                s,
                snapshot.child("duration_minutes").getValue(Int::class.java) ?: 0,
                snapshot.child("partner_message").getValue(String::class.java) ?: ""
            )
        } catch (e: Exception) { Log.w("FirebaseManager", "Skipping malformed record", e); null } ?: return
        onResult(result.first, result.second, result.third)
    }
    override fun onCancelled(error: DatabaseError) {}
}

/*
 * Turns a snapshot into an AppUpdate and passes it on only when its version code is positive.
 * Missing fields fall back to 0 or empty strings.
 */
package com.renrerio.data.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

internal class AppUpdateListener(
    private val onUpdate: (AppUpdate) -> Unit
) : ValueEventListener {
    override fun onDataChange(snap: DataSnapshot) {
        if (!snap.exists()) return
        val update = AppUpdate(
            versionCode  = snap.child("version_code").getValue(Int::class.java) ?: 0,
            versionName  = snap.child("version_name").getValue(String::class.java) ?: "",
            downloadUrl  = snap.child("download_url").getValue(String::class.java) ?: "",
            changelog    = snap.child("changelog").getValue(String::class.java) ?: ""
        )
        // A missing or zero version_code reads as 0, so an absent or incomplete record never
        // reaches onUpdate.
        if (update.versionCode > 0) onUpdate(update)
    }
    override fun onCancelled(error: DatabaseError) {}
}

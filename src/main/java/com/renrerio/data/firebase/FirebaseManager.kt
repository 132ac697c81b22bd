/*
 * Groups Firebase Auth, Realtime Database and Storage access in one singleton whose handles are
 * fetched again on every use. acceptPairingCode runs the pairing flow: it checks a code record,
 * calls migrateOldFormat for both users so each partnerships node is a map of partner ids, writes
 * the link both ways, then deletes the code. fixImageRotation turns an image URI into downsampled
 * JPEG bytes with EXIF rotation applied. The snapshot mapper and parseSafely turn database records
 * into UnlockRequest values.
 */
package com.renrerio.data.firebase

import android.content.Context
import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import kotlinx.coroutines.tasks.await

object FirebaseManager {
    private const val DB_URL = "https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/"
    private const val ADMIN_EMAIL = "admin@mail.example"

    /**
     * These are getters, not stored values, so each use of auth, db or storage asks Firebase again
     * instead of keeping an instance from when the object was created.
     */
    private val auth: FirebaseAuth get() = Firebase.auth
    private val db: DatabaseReference get() = Firebase.database(DB_URL).reference
    private val storage: StorageReference get() = Firebase.storage.reference

    /**
     * Reads EXIF orientation from the image URI and returns a corrected JPEG byte array,
     * decoded with a power-of-two sample size chosen from the longest side and a 1600px threshold.
     * Returns null if the input cannot be read or decoded.
     */
    private fun fixImageRotation(context: Context, uri: Uri): ByteArray? {
        return try {
            // Read EXIF from a dedicated stream.
            val exifDegrees = context.contentResolver.openInputStream(uri)?.use { exifStream ->
                when (androidx.exifinterface.media.ExifInterface(exifStream)
                    .getAttributeInt(
                        androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                        androidx.exifinterface.media.ExifInterface.ORIENTATION_NORMAL
                    )
                ) {
                    // Only the three pure rotation tags map to an angle. Mirrored or missing tags
                    // fall to 0, which means no rotation.
                    androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_90  -> 90f
                    androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    androidx.exifinterface.media.ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
            } ?: return null // input cannot be opened

            // First pass: read only bounds to compute a safe sample size.
            val opts = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // The result is ignored because inJustDecodeBounds only fills outWidth and outHeight.
            // Each pass opens a new stream because decoding uses up the one it reads.
            context.contentResolver.openInputStream(uri)?.use { boundsStream ->
                android.graphics.BitmapFactory.decodeStream(boundsStream, null, opts)
            }
            // If the bounds decode fails, these stay at -1. maxDim is then negative, the loop
            // never runs, and the sample size stays 1.
            val origW = opts.outWidth
            val origH = opts.outHeight
            // The loop doubles s while halving still leaves the longest side at 1600 or more. For
            // 4000 px, s becomes 2 (4000/2 = 2000 ≥ 1600, 4000/4 = 1000 < 1600), so the decoded
            // side is 2000. For 3000 px, s stays 1.
            val sampleSize = run {
                val maxDim = maxOf(origW, origH)
                var s = 1
                while (maxDim / (s * 2) >= 1600) s *= 2
                s
            }

            // Second pass: decode at the computed sample size.
            val bitmap = context.contentResolver.openInputStream(uri)?.use { imageStream ->
                val decodeOpts = android.graphics.BitmapFactory.Options().apply {
                    inSampleSize = sampleSize
                }
                android.graphics.BitmapFactory.decodeStream(imageStream, null, decodeOpts)
            } ?: return null

            // The rotation matrix is built only for a nonzero angle. Otherwise the decoded bitmap
            // is used as is.
            val rotated = if (exifDegrees != 0f) {
                val matrix = android.graphics.Matrix().apply { postRotate(exifDegrees) }
                // The true argument turns on bilinear filtering for the rotated copy. At 90 and
                // 270 degrees, width and height swap.
                android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } else {
                bitmap
            }

            // Output is always JPEG at quality 85, whatever the source format was.
            java.io.ByteArrayOutputStream().also { out ->
                rotated.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, out)
            }.toByteArray()
        } catch (_: Throwable) {
            // Any failure, including OOM, yields null
            null
        }
    }

    // ─── Migration: old format (partnerships/{myUid} → "partnerUid") ───
    private suspend fun migrateOldFormat(uid: String) {
        try {
            // In the old format, this node holds a single string, the partner's uid. The new
            // format is a map of partner uid to true.
            val snap = db.child("partnerships").child(uid).get().await()
            // A missing node gives null and returns early, so already migrated or unpaired users
            // are left alone.
            val oldPartnerUid = snap.getValue(String::class.java) ?: return
            // delete → write { partnerUid: true }
            db.child("partnerships").child(uid).removeValue().await()
            db.child("partnerships").child(uid).child(oldPartnerUid).setValue(true).await()
        } catch (_: Exception) {}
    }

    /**
     * Returns a listener that ignores both data changes and cancellation.
     */
    private fun noopListener() = object : ValueEventListener {
        override fun onDataChange(s: DataSnapshot) {}
        override fun onCancelled(e: DatabaseError) {}
    }

    // ─── Safe deserialization — skips a single malformed record instead of
    //     letting the exception escape; the record is logged and null returned. ───
    private inline fun <T> parseSafely(parse: () -> T): T? = try {
        parse()
    } catch (e: Exception) {
        // Only Exception is caught, so an Error still propagates out of parse.
        android.util.Log.w("FirebaseManager", "Skipping malformed record", e)
        null
    }

    // Manual field-by-field mapper; missing fields fall back to defaults.
    private fun DataSnapshot.toUnlockRequest(id: String) = UnlockRequest(
        id = id,
        fromUid = child("from_uid").getValue(String::class.java).orEmpty(),
        toUid    = child("to_uid").getValue(String::class.java).orEmpty(),
        appPackage = child("app_package").getValue(String::class.java).orEmpty(),
        appName    = child("app_name").getValue(String::class.java).orEmpty(),
        reason     = child("reason").getValue(String::class.java).orEmpty(),
        photoUrl   = child("photo_url").getValue(String::class.java).orEmpty(),
        status     = child("status").getValue(String::class.java) ?: "pending",
        requestedDuration = child("requested_duration").getValue(Int::class.java) ?: 0,
        durationMinutes   = child("duration_minutes").getValue(Int::class.java) ?: 0,
        partnerMessage    = child("partner_message").getValue(String::class.java).orEmpty(),
        createdAt         = child("created_at").getValue(Long::class.java) ?: 0L,
        type              = child("type").getValue(String::class.java) ?: "unlock",
        newSchedule       = child("new_schedule").getValue(String::class.java).orEmpty(),
        requestedLimit    = child("requested_limit").getValue(Int::class.java) ?: 0
    )

    suspend fun acceptPairingCode(code: String): Boolean {
        val myUid = getMyUid() ?: return false
        // The code is used directly as the key under pairing_codes.
        val snap = db.child("pairing_codes").child(code).get().await()
        if (!snap.exists()) return false
        val partnerUid = snap.child("uid").getValue(String::class.java) ?: return false
        // If expires_at is missing, it defaults to 0, so the code counts as already expired and is
        // rejected.
        val expiresAt  = snap.child("expires_at").getValue(Long::class.java) ?: 0L
        if (System.currentTimeMillis() > expiresAt) return false
        // A user cannot pair with their own code.
        if (partnerUid == myUid) return false

        // Migration must come before the writes below. Writing a child under an old string value
        // would replace that value and drop the earlier partner.
        migrateOldFormat(myUid)
        migrateOldFormat(partnerUid)

        // Both directions are written so that each user's node lists the other.
        db.child("partnerships").child(myUid).child(partnerUid).setValue(true).await()
        db.child("partnerships").child(partnerUid).child(myUid).setValue(true).await()
        // The code is deleted only after both links succeed, so it cannot be used again.
        db.child("pairing_codes").child(code).removeValue().await()
        return true
    }

}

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
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.app
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.tasks.await

object FirebaseManager {
    // Read from the firebase_database_url setting (FirebaseOptions), not a fixed address.
    private val DB_URL: String get() = Firebase.app.options.databaseUrl ?: error("firebase_database_url is not set")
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

    internal fun toUnlockRequest(snapshot: DataSnapshot, id: String) = snapshot.toUnlockRequest(id)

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

    /*
     * Reads and writes pairing, request and update-config records in a Firebase Realtime Database
     * tree, suspending on each task. Pairing turns a one-time link code into mutual entries under
     * partnerships. The create methods write a pending record under requests for the partner, and
     * approveRequest later marks such a record approved. Both create methods share one record shape.
     */

    // ════════════════════════════════════ PAIR ════════════════════════════════════

    suspend fun acceptPairingLink(code: String): Boolean {
        // Every failure returns false rather than throwing, so a signed-out user, unknown code,
        // missing uid, expired link or self-pairing all look alike to the caller.
        val myUid = getMyUid() ?: return false
        val ref = db.child("pairing_links").child(code)
        val snap = ref.get().await()
        if (!snap.exists()) return false
        val theirUid = snap.child("uid").getValue(String::class.java) ?: return false
        // A missing expires_at defaults to 0, so such a link always counts as expired.
        val expiresAt = snap.child("expires_at").getValue(Long::class.java) ?: 0L
        if (System.currentTimeMillis() > expiresAt) return false
        if (theirUid == myUid) return false
        migrateOldFormat(myUid)
        migrateOldFormat(theirUid)
        // Each user gets an entry under their own uid, so either side can list partners without
        // scanning the other's.
        db.child("partnerships").child(myUid).child(theirUid).setValue(true).await()
        db.child("partnerships").child(theirUid).child(myUid).setValue(true).await()
        // Deleting the code only after both entries exist makes a successful link single-use.
        db.child("pairing_links").child(code).removeValue().await()
        return true
    }

    suspend fun approveRequest(requestId: String, durationMinutes: Int, message: String = "") {
        val updates = mutableMapOf<String, Any>(
            "status" to "approved",
            "duration_minutes" to durationMinutes
        )
        // updateChildren touches only the listed keys, so a blank message leaves the stored
        // partner_message as it was.
        if (message.isNotBlank()) updates["partner_message"] = message
        db.child("requests").child(requestId).updateChildren(updates).await()
    }

    suspend fun checkForUpdate(): AppUpdate? {
        // Any exception yields null, the same as an absent latest node; missing fields fall back
        // to 0 or empty strings.
        return try {
            val snap = db.child("app_config").child("latest").get().await()
            if (!snap.exists()) return null
            AppUpdate(
                snap.child("version_code").getValue(Int::class.java) ?: 0,
                snap.child("version_name").getValue(String::class.java) ?: "",
                snap.child("download_url").getValue(String::class.java) ?: "",
                snap.child("changelog").getValue(String::class.java) ?: ""
            )
        } catch (_: Exception) { null }
    }

    suspend fun createAppLimitChangeRequest(newLimitMinutes: Int, reason: String, partnerUid: String): String {
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        // push() generates a unique key locally before anything is written, and the key is
        // returned so the caller can follow the request.
        val reqRef = db.child("requests").push()
        val requestId = reqRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // Unused fields get neutral values so every request has the same shape; type marks the
        // kind and requested_limit holds the new limit in minutes.
        val request = mapOf(
            "from_uid" to myUid,
            "to_uid" to partnerUid,
            "app_package" to "",
            "app_name" to "Limit dzienny aplikacji",
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "app_limit_change",
            "requested_limit" to newLimitMinutes
        )
        reqRef.setValue(request).await()
        return requestId
    }

    suspend fun createDailyResetRequest(reason: String, partnerUid: String): String {
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val reqRef = db.child("requests").push()
        val requestId = reqRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // Same shape as the limit-change record, minus requested_limit.
        val request = mapOf(
            "from_uid" to myUid,
            "to_uid" to partnerUid,
            "app_package" to "",
            "app_name" to "Reset limitu dziennego",
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "daily_reset"
        )
        reqRef.setValue(request).await()
        return requestId
    }

    /*
     * Writes approval requests for a partner into the "requests" node of a Firebase Realtime Database.
     * Each create method first gets the signed-in user's uid and reserves a new push key. It then
     * writes a complete record with status "pending" and zeroed duration fields, suspends until the
     * write task finishes, and returns the key as the request id. The five methods differ only in the
     * "type" value and in which of app_package, app_name, reason and new_schedule come from the caller
     * or are fixed. Callers must be signed in and must call from a coroutine.
     */

    // ── Wyślij prośbę o usunięcie ────────────────────────────────────────────
    suspend fun createRemovalRequest(
        appPackage: String?, appName: String?, reason: String?, partnerUid: String?,
    ): String {
        // Throws before touching the database when getMyUid() yields null, so an unsigned caller
        // never leaves a partial record behind.
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        // push() only builds a unique, time-ordered child key on the client, so two users creating
        // requests at once never collide. Nothing is stored until setValue runs.
        val ref = db.child("requests").push()
        // The key is nullable in the SDK's type. This check turns that into a non-null id or an
        // exception.
        val id  = ref.key ?: throw IllegalStateException("Failed to generate request ID")
        // Writes the whole record in one map, so readers never see it half-filled. A null argument
        // such as partnerUid leaves that child absent. await() rethrows a failed write, so the id
        // is returned only after the write task succeeds.
        ref.setValue(mapOf(
            "from_uid"   to myUid,
            "to_uid"     to partnerUid,
            "app_package" to appPackage,
            "app_name"   to appName,
            "reason"     to reason,
            "photo_url"  to "",
            "status"     to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message"  to "",
            "created_at" to System.currentTimeMillis(),
            "type"       to "removal",
        )).await()
        return id
    }

    // ── Wyślij prośbę o uninstall ────────────────────────────────────────────
    suspend fun createUninstallRequest(
        reason: String?, partnerUid: String?,
    ): String {
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val ref = db.child("requests").push()
        val id  = ref.key ?: throw IllegalStateException("Failed to generate request ID")
        // app_package and app_name are fixed to this app's own package and label, because the
        // request targets the app itself.
        ref.setValue(mapOf(
            "from_uid"   to myUid,
            "to_uid"     to partnerUid,
            "app_package" to "com.renrerio",
            "app_name"   to "ScrollFee",
            "reason"     to reason,
            "photo_url"  to "",
            "status"     to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message"  to "",
            "created_at" to System.currentTimeMillis(),
            "type"       to "uninstall",
        )).await()
        return id
    }

    // ── Wyślij prośbę o wyłączenie przerw między porcjami ────────────────────
    suspend fun createFreeTimeBreaksOffRequest(
        reason: String?, partnerUid: String?,
    ): String {
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val ref = db.child("requests").push()
        val id  = ref.key ?: throw IllegalStateException("Failed to generate request ID")
        // No package applies here, so app_package is empty. app_name holds a fixed Polish label
        // for the breaks setting.
        ref.setValue(mapOf(
            "from_uid"   to myUid,
            "to_uid"     to partnerUid,
            "app_package" to "",
            "app_name"   to "Przerwy między porcjami",
            "reason"     to reason,
            "photo_url"  to "",
            "status"     to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message"  to "",
            "created_at" to System.currentTimeMillis(),
            "type"       to "free_time_breaks_off",
        )).await()
        return id
    }

    // ── Wyślij prośbę o zmianę filtra ─────────────────────────────────────────
    suspend fun createFilterChangeRequest(
        partnerUid: String?, appName: String?, newSchedule: String?, reason: String?,
    ): String {
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val ref = db.child("requests").push()
        val id  = ref.key ?: throw IllegalStateException("Failed to generate request ID")
        // Only this method and createScheduleChangeRequest add new_schedule, and they store the
        // caller's string without parsing it.
        ref.setValue(mapOf(
            "from_uid"         to myUid,
            "to_uid"           to partnerUid,
            "app_package"      to "",
            "app_name"         to appName,
            "reason"           to reason,
            "photo_url"        to "",
            "status"           to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message"  to "",
            "created_at"       to System.currentTimeMillis(),
            "type"             to "filter_change",
            "new_schedule"     to newSchedule,
        )).await()
        return id
    }

    /**
     * Works like createFilterChangeRequest but takes no app or reason.
     */
    suspend fun createScheduleChangeRequest(
        partnerUid: String?, newSchedule: String?,
    ): String {
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val ref = db.child("requests").push()
        val id  = ref.key ?: throw IllegalStateException("Failed to generate request ID")
        // app_name and reason are written as empty strings rather than left out, so every request
        // record has the same keys.
        ref.setValue(mapOf(
            "from_uid"         to myUid,
            "to_uid"           to partnerUid,
            "app_package"      to "",
            "app_name"         to "",
            "reason"           to "",
            "photo_url"        to "",
            "status"           to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message"  to "",
            "created_at"       to System.currentTimeMillis(),
            "type"             to "schedule_change",
            "new_schedule"     to newSchedule,
        )).await()
        return id
    }

    /*
     * Creates approval requests as records under a "requests" node, each written at a push-generated
     * key that is returned to the caller. Every creator checks for a signed-in uid first and writes
     * the same base fields: sender and recipient uids, status "pending", duration_minutes 0, an empty
     * partner_message and created_at in epoch milliseconds. The three website variants add a "type"
     * field and leave app_package and photo_url empty. Only app unlock requests upload a selfie, and
     * that upload finishes before the record is written because the record stores its download URL.
     */

    /**
     * Uploads the optional selfie (rotation-fixed when a context is given) and writes a new
     * unlock request. The request is still created with an empty photo URL if the upload fails.
     */
    suspend fun createUnlockRequest(
        appPackage: String,
        appName: String,
        reason: String,
        photoUri: Uri?,
        toUid: String,
        requestedDuration: Int,
        context: Context?
    ): String {
        // The sign-in check runs before any upload or write, so a signed-out caller leaves nothing
        // behind in storage or the database.
        val uid = getMyUid() ?: throw IllegalStateException("Not signed in")

        var photoUrl = ""
        if (photoUri != null) {
            try {
                // Each upload gets its own path from the sender's uid and the current millisecond,
                // for example selfies/abc/123.jpg.
                val fileRef = storage.child("selfies/$uid/${System.currentTimeMillis()}.jpg")
                // With no context, no rotation fix is tried. A null result from either path falls
                // back to uploading the original file unchanged.
                val imageBytes = context?.let { fixImageRotation(it, photoUri) }
                if (imageBytes != null) {
                    fileRef.putBytes(imageBytes).await()
                } else {
                    fileRef.putFile(photoUri).await()
                }
                // The download URL is read only after the upload has completed. Any exception in
                // this block leaves photoUrl empty, and the request is still written.
                photoUrl = fileRef.downloadUrl.await().toString()
            } catch (e: Exception) {
                // Continue without photo if upload fails
            }
        }

        // The key is generated locally by push(), so the id exists before anything is stored.
        val requestRef = db.child("requests").push()
        val requestId = requestRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // requested_duration holds the sender's ask, while duration_minutes starts at 0 and is
        // kept as a separate field.
        val request = mapOf(
            "from_uid" to uid,
            "to_uid" to toUid,
            "app_package" to appPackage,
            "app_name" to appName,
            "reason" to reason,
            "photo_url" to photoUrl,
            "status" to "pending",
            "requested_duration" to requestedDuration,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis()
        )

        // Upload errors are caught, but a failure of this write propagates to the caller, so a
        // returned id always refers to a record that was stored.
        requestRef.setValue(request).await()
        return requestId
    }

    /**
     * Requests a change of the daily website limit.
     */
    suspend fun createWebsiteLimitChangeRequest(
        requestedLimit: Int,
        reason: String,
        toUid: String
    ): String {
        val uid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val requestRef = db.child("requests").push()
        val requestId = requestRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // Unlike an unlock request, this record carries "type" and the new value in
        // requested_limit, with requested_duration fixed at 0.
        val request = mapOf(
            "from_uid" to uid,
            "to_uid" to toUid,
            "app_package" to "",
            "app_name" to "Limit dzienny stron",
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "website_limit_change",
            "requested_limit" to requestedLimit
        )
        requestRef.setValue(request).await()
        return requestId
    }

    /**
     * Requests toggling the daily website limit.
     */
    suspend fun createWebsiteLimitToggleRequest(
        reason: String,
        toUid: String
    ): String {
        val uid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val requestRef = db.child("requests").push()
        val requestId = requestRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // The toggle record carries no target value; only its "type" tells it apart from other
        // requests.
        val request = mapOf(
            "from_uid" to uid,
            "to_uid" to toUid,
            "app_package" to "",
            "app_name" to "Limit dzienny stron",
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "website_limit_toggle"
        )
        requestRef.setValue(request).await()
        return requestId
    }

    /**
     * Requests the removal of a website.
     */
    suspend fun createWebsiteRemovalRequest(
        domain: String,
        reason: String,
        toUid: String
    ): String {
        val uid = getMyUid() ?: throw IllegalStateException("Not signed in")
        val requestRef = db.child("requests").push()
        val requestId = requestRef.key ?: throw IllegalStateException("Failed to generate request ID")
        // The domain is stored in the app_name field, which holds a display name in the other
        // request kinds.
        val request = mapOf(
            "from_uid" to uid,
            "to_uid" to toUid,
            "app_package" to "",
            "app_name" to domain,
            "reason" to reason,
            "photo_url" to "",
            "status" to "pending",
            "requested_duration" to 0,
            "duration_minutes" to 0,
            "partner_message" to "",
            "created_at" to System.currentTimeMillis(),
            "type" to "website_removal"
        )
        requestRef.setValue(request).await()
        return requestId
    }

    /*
     * Wraps Firebase Auth, Realtime Database and Storage calls for pairing, partner requests, account
     * deletion and announcements, with every operation suspending on the returned task. Pairing codes
     * and links are written under the signed-in user's uid with an expiry timestamp. Account deletion
     * removes the user's requests, photos, partnership and profile before deleting the Auth account.
     * Reads and cleanup swallow errors, while single writes let them propagate to the caller.
     */

    /**
     * Both getters re-read the Firebase singletons on each access rather than caching an instance,
     * so myUid reflects the current sign-in state and is null when signed out.
     */
    fun getMyUid(): String? = auth.currentUser?.uid

    // ── 6-digit pairing code ─────────────────────────────────────────────────

    suspend fun generatePairingCode(): String {
        val uid  = getMyUid() ?: error("Not signed in")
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
        val uid  = getMyUid() ?: error("Not signed in")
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

    suspend fun denyRequest(requestId: String, partnerMessage: String = "") {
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
        val uid = getMyUid() ?: error("Not signed in")
        // 1. Remove this user's sent requests and their photo blobs from Storage
        try {
            // If this query fails, the outer catch skips the whole loop and deletion moves on to
            // partnerships.
            val requests = db.child("requests")
                .orderByChild("from_uid").equalTo(uid).get().await()
            for (reqSnap in requests.children) {
                // The notice that I am leaving (guard_notice) stays for my partners to read.
                if (reqSnap.child("type").getValue(String::class.java) == "guard_notice") continue
                val photoUrl = reqSnap.child("photo_url").getValue(String::class.java) ?: ""
                if (photoUrl.isNotEmpty()) {
                    // A failed blob delete is ignored per request, so one bad URL doesn't block
                    // removing the others.
                    try {
                        Firebase.storage.getReferenceFromUrl(photoUrl).delete().await()
                    } catch (_: Exception) { /* orphan cleanup; continue */ }
                }
                reqSnap.ref.removeValue().await()
            }
        } catch (_: Exception) { /* best-effort */ }
        // 2. Remove me from each partner's partnerships
        try { getPartnerUids().forEach { removePartner(it) } } catch (_: Exception) {}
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

    /*
     * Reads the signed-in user's partners and requests from a realtime database, using the profiles,
     * partnerships and requests nodes keyed by uid or request id. Each read waits for a one-shot get,
     * so the suspend functions must run in a coroutine. Those tied to the current user return an empty
     * list when nobody is signed in. hasAnyPartner and getPartners both build on getPartnerUids, so
     * calling either one also runs its legacy-format migration. Request queries download the whole
     * requests node and filter by uid, status and type on the client.
     */

    fun getMyEmail(): String? = auth.currentUser?.email
    fun getDisplayNameFromAuth(): String? = auth.currentUser?.displayName

    suspend fun getDisplayName(uid: String): String? = try {
        db.child("profiles").child(uid).child("name").get().await().getValue(String::class.java)
    } catch (e: Exception) {
        null
    }

    suspend fun hasAnyPartner(): Boolean = getPartnerUids().isNotEmpty()

    suspend fun getPartnerUids(): List<String> {
        val uid = getMyUid() ?: return emptyList()
        val snapshot = db.child("partnerships").child(uid).get().await()

        // Migrate legacy single-partner string format to map format
        try {
            // An old-style node holds one partner uid as a plain string. A map-shaped node fails
            // this conversion, and the catch then falls through to reading its children.
            val legacy = snapshot.getValue(String::class.java)
            if (legacy != null) {
                // The string is removed first and the child entry written after, so the node ends
                // as a map whose key is the partner uid and whose value is true.
                db.child("partnerships").child(uid).removeValue().await()
                db.child("partnerships").child(uid).child(legacy).setValue(true).await()
                return listOf(legacy)
            }
        } catch (e: Exception) {
            // Fall back to reading the node as a map of partner uids
        }

        // Each child key is a partner uid, and an empty or absent node gives an empty list.
        return snapshot.children.mapNotNull { it.key }
    }

    suspend fun getPartners(): List<Partner> = getPartnerUids().map { uid ->
        val name = try {
            db.child("profiles").child(uid).child("name").get().await()
                .getValue(String::class.java)
        } catch (e: Exception) { null } ?: uid.take(8)
        val lastSeen = try {
            db.child("profiles").child(uid).child("last_seen").get().await()
                .getValue(Long::class.java)
        } catch (e: Exception) { null }
        Partner(uid, name, lastSeen)
    }

    suspend fun getPendingRequestsForMe(): List<UnlockRequest> {
        val uid = getMyUid() ?: return emptyList()
        // Records missing an id, recipient or status are dropped, and records that throw are
        // logged and skipped, so one bad entry never fails the whole list.
        return db.child("requests").get().await().children.mapNotNull { snap ->
            try {
                val id = snap.key ?: return@mapNotNull null
                val toUid = snap.child("to_uid").getValue(String::class.java) ?: return@mapNotNull null
                val status = snap.child("status").getValue(String::class.java) ?: return@mapNotNull null
                if (toUid == uid && status == "pending") snap.toUnlockRequest(id) else null
            } catch (e: Exception) {
                Log.w("FirebaseManager", "Skipping malformed record", e); null
            }
        }
    }

    /**
     * The triple holds status, duration in minutes and the partner's message. It is null when the
     * request is absent or has no status.
     */
    suspend fun getRequestStatus(requestId: String): Triple<String, Int, String>? {
        val snap = db.child("requests").child(requestId).get().await()
        if (!snap.exists()) return null
        val status = snap.child("status").getValue(String::class.java) ?: return null
        val minutes = snap.child("duration_minutes").getValue(Int::class.java) ?: 0
        val message = snap.child("partner_message").getValue(String::class.java) ?: ""
        return Triple(status, minutes, message)
    }

    suspend fun getMyPendingRemovalRequests(): List<UnlockRequest> {
        val uid = getMyUid() ?: return emptyList()
        return db.child("requests").get().await().children.mapNotNull { snap ->
            try {
                val id = snap.key ?: return@mapNotNull null
                val fromUid = snap.child("from_uid").getValue(String::class.java) ?: return@mapNotNull null
                val status = snap.child("status").getValue(String::class.java) ?: return@mapNotNull null
                // A record with no type counts as "unlock", so it never matches the removal filter
                // below.
                val type = snap.child("type").getValue(String::class.java) ?: "unlock"
                if (fromUid == uid && status == "pending" && type == "removal")
                    snap.toUnlockRequest(id) else null
            } catch (e: Exception) {
                Log.w("FirebaseManager", "Skipping malformed record", e); null
            }
        }
    }

    /*
     * Wraps the signed-in user's access to the realtime database: email login and logout, live
     * listeners on requests, chat messages, request status, partnerships and the latest app release,
     * and writes of notices, heartbeats, announcements and releases. Every listen method attaches a
     * ValueEventListener and returns it, so the caller owns removing it. Partners learn of paid
     * unlocks and disabled protection through records written into the same requests node as unlock
     * requests, with status pending, so they reach the partner through listenForIncomingRequests.
     * Suspend writes await the database task, so a failed write reaches the caller as an exception.
     */

    // ── Auth ─────────────────────────────────────────────────────────────────

    fun isSignedIn(): Boolean = auth.currentUser != null

    // True when a user is signed in, is not anonymous and has an email address.
    fun isEmailUser(): Boolean = auth.currentUser?.let { user ->
        !user.isAnonymous && user.email != null
    } ?: false

    // Hardcoded admin email.
    fun isAdmin(): Boolean = auth.currentUser?.email == "admin@mail.example"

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
        onRequest: (request: UnlockRequest) -> Unit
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
                        onRequest(child.toUnlockRequest(key))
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
        onMessages: (messages: List<ChatMessage>) -> Unit
    ): ValueEventListener {
        val listener = ChatMessageListener(onMessages)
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
        onChange: (count: Long) -> Unit
    ): ValueEventListener {
        val myUid = getMyUid() ?: return noopListener()
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Fires once with the current state when attached, then on every change. count is
                // 0 when the node is absent or removed.
                onChange(snapshot.childrenCount)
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

    /*
     * Wraps Firebase Authentication, Realtime Database and Storage calls for accounts, profiles,
     * partnerships, request chat, listener cleanup and app update publishing. Each suspend method
     * awaits its Firebase task, so a failed task reaches the caller as an exception. Database writes
     * that need the user read myUid first and do nothing when it is null. Data is kept under profiles,
     * partnerships, requests and app_config, keyed by UID or request id. A listener is removed only
     * from the exact path it was added to, so callers must pass the matching request id or call while
     * the same user is signed in.
     */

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
        getMyUid()?.let { db.child("profiles").child(it).child("email").setValue(email).await() }
    }

    // ── Profile ─────────────────────────────────────────────────────────────

    suspend fun saveMyDisplayName(name: String) {
        val uid = getMyUid() ?: return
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
        val uid = getMyUid() ?: return
        // A partnership is stored under both UIDs, so both mirror entries are deleted. If the
        // second delete fails, the first one stays deleted.
        db.child("partnerships").child(uid).child(partnerUid).removeValue().await()
        db.child("partnerships").child(partnerUid).child(uid).removeValue().await()
    }

    // ── Chat ────────────────────────────────────────────────────────────────

    suspend fun sendChatMessage(requestId: String, text: String) {
        val uid = getMyUid() ?: return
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
        val uid = getMyUid() ?: return
        db.child("partnerships").child(uid).removeEventListener(listener)
    }

    fun removeRequestListener(requestId: String, listener: ValueEventListener) {
        db.child("requests").child(requestId).removeEventListener(listener)
    }

    // ── App version / Storage ────────────────────────────────────────────────

    suspend fun setLatestVersion(code: Int, name: String, notes: String, url: String) {
        // Delegates directly to publishUpdate (whose order is code, name, url, changelog).
        publishUpdate(code, name, url, notes)
    }

    suspend fun uploadApk(localUri: Uri, code: Int): String {
        // The version code is part of the file name, so uploading the same code again overwrites
        // that file.
        val ref = storage.child("apk/renrerio-v$code.apk")
        ref.putFile(localUri).await()
        return ref.downloadUrl.await().toString()
    }

    // ── Pairing screens and partner watch ────────────────────────────────────

    /** acceptPairingCode that throws when the code is unknown, expired or one's own. */
    suspend fun pairWithCode(code: String) {
        if (!acceptPairingCode(code)) error("Nieprawidłowy lub wygasły kod")
    }

    /** Calls [onPaired] each time the partner count grows past the count seen first (PartnershipListenerLambda). */
    fun listenForPairing(onPaired: () -> Unit): ListenerRegistration {
        val watch = app.pairing.PartnershipListenerLambda(onPaired, androidx.compose.runtime.mutableStateOf(null), 0).invoke(null) as app.pairing.ContactsStateListener
        return ListenerRegistration { watch.dispose() }
    }

    private var partnerRemovedListener: ValueEventListener? = null

    /** Calls [onRemoved] whenever a partner leaves partnerships/{myUid}; replaces an earlier callback. */
    fun setOnPartnerRemoved(onRemoved: () -> Unit) {
        partnerRemovedListener?.let { removePartnershipListener(it) }
        var last: Long? = null
        partnerRemovedListener = listenForPartnershipChanges { count ->
            val before = last
            if (before != null && count < before) onRemoved()
            last = count
        }
    }
}

/*
 * Writes approval requests for a partner into the "requests" node of a Firebase Realtime Database.
 * Each create method first gets the signed-in user's uid and reserves a new push key. It then
 * writes a complete record with status "pending" and zeroed duration fields, suspends until the
 * write task finishes, and returns the key as the request id. The five methods differ only in the
 * "type" value and in which of app_package, app_name, reason and new_schedule come from the caller
 * or are fixed. Callers must be signed in and must call from a coroutine.
 */
package com.renrerio.data.firebase

import kotlinx.coroutines.tasks.await

class FirebaseManager {

    // ── Wyślij prośbę o usunięcie ────────────────────────────────────────────
    suspend fun createRemovalRequest(
        appPackage: String?, appName: String?, reason: String?, partnerUid: String?,
    ): String {
        // Throws before touching the database when getMyUid() yields null, so an unsigned caller
        // never leaves a partial record behind.
        val myUid = getMyUid() ?: throw IllegalStateException("Not signed in")
        // push() only builds a unique, time-ordered child key on the client, so two users creating
        // requests at once never collide. Nothing is stored until setValue runs.
        val ref = getDb().child("requests").push()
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
        val ref = getDb().child("requests").push()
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
        val ref = getDb().child("requests").push()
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
        val ref = getDb().child("requests").push()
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
        val ref = getDb().child("requests").push()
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
}

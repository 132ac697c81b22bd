/*
 * Tracks free-time break state and partner-approved content filter changes, keeping all of it in
 * two shared-preference files, "free_time_breaks" and "renrerio_prefs". Each request is sent
 * through FirebaseManager and only its returned id, plus the change JSON for filter requests, is
 * stored locally. Later, a status poll or a partner response is applied only when its id matches
 * the stored one, and the stored request is then cleared. isFreeTimeOn relies on
 * remainingBreakMillis to expire a timed entry once its 24 hours have passed.
 */
package app.settings

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import com.renrerio.service.AppMonitorService
import com.renrerio.service.ContentGuard
import com.renrerio.service.SystemPackages

/** Manages free-time breaks and partner-approved content filter change requests. */
object BreakManager {

    fun isFreeTimeOn(context: Context): Boolean {
        // Auto-expire a break after its duration (state lives in prefs)
        val offAt = context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE).getLong("off_at", 0L)
        // On expiry, both the "off_*" timing keys and the request id are removed and "on" is set
        // to false, so later calls skip this branch because off_at reads 0.
        if (offAt > 0L && remainingBreakMillis(context) <= 0L) {
            context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE).edit()
                .remove("off_at").remove("off_uptime").remove("off_boot").remove("off_request").apply()
            context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
                .edit().putBoolean("on", false).apply()
        }
        // Defaults to true when "on" was never written.
        return context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
            .getBoolean("on", true)
    }

    /** Remaining break time in ms (0 = no active or an expired break). Reboot-safe: a reboot resets the
     *  elapsedRealtime clock, so on a mismatched boot_count only wall time counts; otherwise the longer
     *  of wall time and uptime remains. */
    fun remainingBreakMillis(context: Context): Long {
        val prefs = context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
        val offAt = prefs.getLong("off_at", 0L)
        if (offAt <= 0L) return 0L
        // The window is fixed at 24 hours from off_at, and off_uptime is measured against the same
        // length.
        val wallEnd = offAt + 86_400_000L
        val remainingWall = wallEnd - System.currentTimeMillis()
        val bootSaved = prefs.getInt("off_boot", -1)
        // Any failure reading BOOT_COUNT yields 0, which then matches the saved value only if 0
        // was saved.
        val bootNow = try {
            Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, 0)
        } catch (e: Exception) { 0 }
        val remainingUptime = if (bootSaved == bootNow) {
            val uptimeEnd = prefs.getLong("off_uptime", 0L) + 86_400_000L
            uptimeEnd - SystemClock.elapsedRealtime()
        } else remainingWall
        // Worked example: 10 h after the start with the wall clock moved 5 h ahead, the wall clock
        // leaves 9 h and uptime leaves 14 h, so 14 h is returned. A negative wall value is not
        // clamped; it only loses to the uptime term, which is at least 0.
        return maxOf(remainingWall, maxOf(remainingUptime, 0L))
    }

    /** Formats a duration for display, e.g. "23 h 14 min", "5 min", "chwilę". */
    fun formatDuration(millis: Long): String {
        // Rounds up to whole minutes: 61_000 ms gives 2 min, and 3_660_000 ms gives 61, shown as
        // "1 h 1 min". Zero or negative input gives 0 or less and falls to the last branch.
        val totalMin = (millis + 59_999) / 60_000
        return when {
            totalMin >= 60 -> "${totalMin / 60} h ${totalMin % 60} min"
            totalMin >= 1 -> "$totalMin min"
            else -> "chwilę"
        }
    }

    fun getOffRequestId(context: Context): String? =
        context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE).getString("off_request", null)

    /**
     * Returns null on success or a user-facing error message. The stored request id is what
     * checkPendingRequest later polls.
     */
    suspend fun requestFreeTimeBreak(context: Context, partner: Partner, reason: String): String? = try {
        val requestId = FirebaseManager.createFreeTimeBreaksOffRequest(reason.trim(), partner.uid)
        context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
            .edit().putString("off_request", requestId).apply()
        null
    } catch (e: Exception) { "Nie udało się wysłać prośby: ${e.message?.take(60)}" }

    /**
     * Does nothing when no request id is stored.
     */
    suspend fun checkPendingRequest(context: Context) {
        val requestId = getOffRequestId(context) ?: return
        try {
            val status = FirebaseManager.getRequestStatus(requestId)
            // A null status drops the local id, so later polls stop. A thrown exception keeps the
            // id so the next call retries.
            if (status == null) {
                context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE).edit().remove("off_request").apply()
            } else applyRequestStatus(context, requestId, status.first)
        } catch (e: Exception) { }
    }

    /**
     * On failure, returns an empty list and leaves known_partner_count unchanged.
     */
    suspend fun refreshPartners(context: Context): List<Partner> = try {
        val partners = FirebaseManager.getPartners()
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putInt("known_partner_count", partners.size).apply()
        partners
    } catch (e: Exception) { emptyList() }

    /**
     * Only non-null arguments become part of the requested change. Returns null on success or a
     * user-facing message.
     */
    suspend fun requestFilterChange(context: Context, partner: Partner, reason: String, scope: String, removeApps: Set<String>?, strength: Int?, enabled: Boolean?, shareBlock: Boolean?, valueAllow: Boolean?, allApps: Boolean?, bubble: Boolean?, appStrength: Map<String, Int>?, targets: Int?, addSkip: Set<String>?, warnSeconds: Int? = null): String? {
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        // Blocks a new request only when both the pending id and its JSON are stored.
        if (prefs.getString("pending_filter_request_id", null) != null && prefs.getString("pending_filter_request_json", null) != null) {
            return "Poprzednia prośba wciąż czeka na zgodę partnera."
        }
        try {
            val requestJson = buildFilterChangeJson(context, removeApps, strength, enabled, shareBlock, valueAllow, allApps, bubble, appStrength, targets, addSkip, warnSeconds)
            val requestId = FirebaseManager.createFilterChangeRequest(partner.uid, scope, requestJson, reason.trim())
            // The request is saved with authorized = false, together with the exact JSON that
            // applyPartnerResponse will later apply.
            FocusPrefs.savePendingFilterRequest(context, requestId, requestJson, scope, isPublic = false)
        } catch (e: Exception) { return "Nie udało się wysłać prośby: ${e.message?.take(60)}" }

        // A failure to start the service is ignored and the request still counts as sent.
        try { context.startForegroundService(Intent(context, AppMonitorService::class.java).setAction("com.renrerio.START_MONITOR")) } catch (e: Exception) { }
        return null
    }

    fun applyRequestStatus(context: Context, requestId: String, status: String) {
        // Ignores statuses for any id other than the stored one, such as a replaced request.
        if (getOffRequestId(context) != requestId) return
        when (status) {
            "approved" -> {
                context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE)
                    .edit()
                    .remove("off_at")
                    .remove("off_uptime")
                    .remove("off_boot")
                    .remove("off_request").apply()
                context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE).edit().putBoolean("on", false).apply()
            }
            "pending" -> { }
            else -> context.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE).edit().remove("off_request").apply()
        }
    }

    fun applyPartnerResponse(context: Context, requestId: String, approved: Boolean) {
        val pending = FocusPrefs.loadPendingFilterRequest(context) ?: return
        if (pending.first != requestId) return
        // A rejection discards the stored change without applying any of it.
        if (!approved) { FocusPrefs.clearPendingFilterRequest(context); return }
        try {
            val obj = org.json.JSONObject(pending.second)
            if (obj.optJSONArray("apps") != null) {
                val apps = (0 until obj.optJSONArray("apps")!!.length()).map { obj.optJSONArray("apps")!!.getString(it) }.toSet()
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putStringSet("content_filter_apps", java.util.HashSet(apps)).apply()
            }
            if (obj.optJSONArray("remove_apps") != null) {
                val remove = (0 until obj.optJSONArray("remove_apps")!!.length()).map { obj.optJSONArray("remove_apps")!!.getString(it) }.toSet()
                FocusPrefs.saveContentFilterApps(context, FocusPrefs.getContentFilterApps(context) - remove)
            }
            // Each setting is written only if its key is in the JSON, so settings the request left
            // out keep their current values.
            if (obj.has("strength")) FocusPrefs.saveContentFilterStrength(context, obj.optInt("strength", 1))
            if (obj.has("enabled")) context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("content_filter_enabled", obj.optBoolean("enabled", true)).apply()
            if (obj.has("share_block")) context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("content_filter_share_block", obj.optBoolean("share_block", true)).apply()
            if (obj.has("value_allow")) context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("content_filter_value_allow", obj.optBoolean("value_allow", true)).apply()
            if (obj.has("all_apps")) context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("content_filter_all_apps", obj.optBoolean("all_apps", true)).apply()
            if (obj.has("bubble")) context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("filter_bubble_enabled", obj.optBoolean("bubble", true)).apply()
            // A value outside 1..3 becomes 3, so both 0 and 5 are stored as 3.
            if (obj.has("targets")) context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putInt("content_filter_targets", obj.optInt("targets", 3).let { if (it in 1..3) it else 3 }).apply()
            // Clamped to 3..10 seconds, so 12 becomes 10 and 1 becomes 3.
            if (obj.has("warn_seconds")) context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putInt("content_warn_seconds", obj.optInt("warn_seconds", 7).coerceIn(3, 10)).apply()
            if (obj.optJSONArray("add_skip") != null) {
                val newSkip = (0 until obj.optJSONArray("add_skip")!!.length()).map { obj.optJSONArray("add_skip")!!.getString(it) }.toSet()
                // New skip entries are merged into the saved skip set, or into
                // SystemPackages.DEFAULT_SKIP when nothing is saved yet.
                FocusPrefs.saveContentFilterSkipApps(context, (FocusPrefs.getPrefs(context).getStringSet("content_filter_skip_apps", null)?.toSet() ?: SystemPackages.DEFAULT_SKIP) + newSkip)
            }
            if (obj.optJSONObject("app_strength") != null) {
                obj.optJSONObject("app_strength")!!.keys().forEach { pkg ->
                    val s = obj.optJSONObject("app_strength")!!.optInt(pkg, 1)
                    // Each per-app strength is clamped to 0..2 and stored under a key ending in
                    // the package name.
                    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putInt("content_filter_strength_app_$pkg", s.coerceIn(0, 2)).apply()
                }
            }
        } catch (e: Exception) { }
        // Runs whether or not parsing succeeded, so an approved request is never applied twice.
        FocusPrefs.clearPendingFilterRequest(context)
    }

    fun buildFilterChangeJson(context: Context, removeApps: Set<String>?, strength: Int?, enabled: Boolean?, shareBlock: Boolean?, valueAllow: Boolean?, allApps: Boolean?, bubble: Boolean?, appStrength: Map<String, Int>?, targets: Int?, addSkip: Set<String>?, warnSeconds: Int?): String {
        // With all arguments null, the result is an empty JSON object.
        val obj = org.json.JSONObject()
        if (addSkip != null) obj.put("add_skip", org.json.JSONArray(addSkip.toList()))
        if (removeApps != null) {
            val current = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getStringSet("content_filter_apps", null)?.toSet() ?: ContentGuard.DEFAULT_APPS
            obj.put("remove_apps", org.json.JSONArray((current - removeApps).toList()))
        }
        if (strength != null) obj.put("strength", strength)
        if (enabled != null) obj.put("enabled", enabled)
        if (shareBlock != null) obj.put("share_block", shareBlock)
        if (valueAllow != null) obj.put("value_allow", valueAllow)
        if (allApps != null) obj.put("all_apps", allApps)
        if (bubble != null) obj.put("bubble", bubble)
        // The map becomes a nested object keyed by package name, which applyPartnerResponse reads
        // one key at a time.
        if (appStrength != null) obj.put("app_strength", org.json.JSONObject(appStrength))
        if (targets != null) obj.put("targets", targets)
        if (warnSeconds != null) obj.put("warn_seconds", warnSeconds)
        return obj.toString()
    }

    private var watchedFilterRequest: String? = null

    /** Applies the partner's answer to the stored filter-change request when it comes (the monitor calls this on each start). */
    fun watchFilterRequest(context: Context) {
        val requestId = FocusPrefs.loadPendingFilterRequest(context)?.first ?: return
        if (watchedFilterRequest == requestId) return
        watchedFilterRequest = requestId
        val app = context.applicationContext
        var listener: com.google.firebase.database.ValueEventListener? = null
        listener = FirebaseManager.listenForRequestStatus(requestId) { status, _, _ ->
            applyPartnerResponse(app, requestId, status == "approved")
            listener?.let { FirebaseManager.removeRequestListener(requestId, it) }
            watchedFilterRequest = null
        }
    }

    /** Watches the switch-off request: applies its answer, then calls onChange. Returns the stop call. */
    fun watchOffRequest(context: Context, requestId: String, onChange: () -> Unit): () -> Unit {
        val listener = FirebaseManager.listenForRequestStatus(requestId) { status, _, _ ->
            applyRequestStatus(context, requestId, status)
            onChange()
        }
        return { FirebaseManager.removeRequestListener(requestId, listener) }
    }
}

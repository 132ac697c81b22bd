/*
 * Stores and reads the app's settings and daily counters in one private SharedPreferences file,
 * plus a separate "goals" file for the user profile. Set-like lists and structured records are
 * kept as JSON strings and parsed back with org.json, and any parse failure yields an empty result
 * instead of an exception. Day-bound counters carry a date or day key beside them. Readers treat a
 * key that does not match the current day as zero, and the reset methods rewrite the counter and
 * its date together. The lock-in and detox loaders delete a stored session once its end has
 * passed, so reading can change state.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import com.renrerio.data.model.OverlayRect
import com.renrerio.data.model.OverlayRule
import com.renrerio.service.ContentGuard
import com.renrerio.service.LockInController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

// FocusPrefs.kt — Gedeelde SharedPreferences hulpfuncties voor vrije tijd, content-filter, overlays, focus-sessie state, enz.
object FocusPrefs {

    /**
     * Name of the file every method here opens, except loadGoals, which reads its own "goals"
     * file.
     */
    const val PREFS_NAME = "renrerio_prefs"
    private const val KEY_BLOCKED = "blocked_packages"

    /**
     * Fetched on each call, but the platform returns one cached instance per name, so all methods
     * see the same in-memory values.
     */
    fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getDailyRemainingMinutes(context: Context): Int {
        // Runs first so a counter left from an earlier day reads as zero. apply() updates the
        // in-memory values at once, so the reads below already see the reset.
        resetDailyUsageIfNeeded(context)
        
        val limit = getPrefs(context).getInt("daily_limit_minutes", 20)
        val used = getPrefs(context).getInt("daily_used_minutes", 0)
        // The limit defaults to 20 minutes. With limit 20 and used 25 the result is 0, never
        // negative.
        return (limit - used).coerceAtLeast(0)
    }
    
    fun getWebsiteRemainingMinutes(context: Context): Int {
        resetWebsiteDailyUsageIfNeeded(context)
        val limit = getPrefs(context).getInt("website_daily_limit_minutes", 0)
        // The default limit is 0, and any non-positive limit means no website time at all, not
        // unlimited time.
        if (limit <= 0) return 0
        val used = getPrefs(context).getInt("website_daily_used_minutes", 0)
        return (limit - used).coerceAtLeast(0)
    }

    fun getBlockedPackages(context: Context): Set<String> {
        // A missing key gives an empty set. The value is a JSON array of package names as written
        // by saveBlockedPackages, and malformed JSON also gives an empty set.
        val json = getPrefs(context).getString(KEY_BLOCKED, null) ?: return emptySet()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getString(it) }.toSet()
        } catch (e: Exception) { emptySet() }
    }

    fun getBaseFreeTime(context: Context): Int {
        // Five minutes when free time is on, otherwise zero. recordFreeTimeUsage records nothing
        // when this is zero.
        return if (BreakManager.isFreeTimeOn(context)) 5 else 0
    }

    fun addDailyUsedMinutes(context: Context, minutes: Int) {
        // The same reset as in getDailyRemainingMinutes, so the addition starts from today's
        // count.
        resetDailyUsageIfNeeded(context)
        val used = getPrefs(context).getInt("daily_used_minutes", 0)
        val editor = getPrefs(context).edit()
        editor.putInt("daily_used_minutes", used + minutes)
        val storedDate = getPrefs(context).getString("daily_used_date", null)
        val nextDate = todayDate()
        // Keeps whichever date sorts later. After the reset above, the stored date is already
        // today unless it lies in the future, and then it is left alone. The zero-padded
        // yyyy-MM-dd form makes string order match date order.
        editor.putString(
            "daily_used_date",
            if (storedDate == null || storedDate <= nextDate) nextDate else storedDate,
        )
        editor.apply()
    }

    fun getFreeTimePortion(context: Context): Int {
        val prefs = getPrefs(context)
        // The portion only counts on the day it was stored under todayKey. On any other day it
        // reads 0.
        return if (prefs.getString("free_time_portion_date", null) == todayKey()) {
            prefs.getInt("free_time_portion_remaining", 0).coerceAtLeast(0)
        } else 0
    }

    /** Grootte van de volgende vrije-tijdportie: 30 minuten, verdubbeld per portie die
     * vandaag al is gestart, met een maximum van 300 minuten. */
    fun getFreeTimeChunkMinutes(context: Context): Int {
        val prefs = getPrefs(context)
        val today = todayKey()
        val taps = if (prefs.getString("free_time_chunk_date", null) == today)
            prefs.getInt("free_time_chunk_count", 0) else 0
        // With 0 portions started today the result is 30, with 1 it is 60, with 2 it is 120, with
        // 3 it is 240, and with 4 it would be 480 but is capped to 300. Clamping the count to 10
        // keeps the shift small, so a large stored count cannot overflow.
        return (30 * (1 shl taps.coerceIn(0, 10))).coerceAtMost(300)
    }

    fun recordFreeTimeUsage(context: Context, elapsedMinutes: Int, allowedMinutes: Int) {
        // Nothing is recorded while the base free time is zero.
        val baseMinutes = getBaseFreeTime(context).takeIf { it > 0 } ?: return
        // A positive portion left for today keeps being used up. Otherwise a fresh portion of
        // baseMinutes starts here.
        val currentTotal = getFreeTimePortion(context).takeIf { it > 0 } ?: run {
            val prefs = getPrefs(context)
            val today = todayKey()
            val taps = if (prefs.getString("free_time_chunk_date", null) == today)
                prefs.getInt("free_time_chunk_count", 0) else 0
            // Geen portie meer over: een nieuwe portie start en telt mee voor vandaag
            prefs.edit().putString("free_time_chunk_date", today)
                .putInt("free_time_chunk_count", taps + 1).apply()
            baseMinutes
        }
        // Example: a fresh portion of 5 with 2 minutes elapsed and 30 allowed stores 3, and 7
        // elapsed stores 0. The stored value is also capped at allowedMinutes, so a smaller
        // allowance shortens the portion.
        val newTotal = (currentTotal - elapsedMinutes).coerceAtLeast(0)
        getPrefs(context).edit()
            .putString("free_time_portion_date", todayKey())
            .putInt("free_time_portion_remaining", newTotal.coerceAtMost(allowedMinutes).coerceAtLeast(0))
            .apply()
    }

    fun isPackageContentFiltered(context: Context, pkg: String): Boolean {
        // The configured list is checked first. It falls back to ContentGuard.DEFAULT_APPS when
        // nothing is saved.
        if (pkg in getContentFilterApps(context)) return true
        // Apps die ooit een content-timeout kregen, blijven ook gefilterd.
        val timeoutApps = getPrefs(context)
            .getStringSet("content_timeout_pkgs", null)?.toSet() ?: emptySet()
        return pkg in timeoutApps
    }

    fun getContentBlockCount(context: Context): Int {
        val prefs = getPrefs(context)
        // Blocks from another day read as 0. grantContentTimeout is what increments this counter.
        return if (prefs.getString("content_blocks_date", null) == todayKey()) {
            prefs.getInt("content_blocks_count", 0)
        } else 0
    }

    /**
     * untilMs always overwrites the stored end time, even an end that lies later than untilMs.
     */
    fun grantContentTimeout(context: Context, untilMs: Long, pkg: String?) {
        val prefs = getPrefs(context)
        val today = todayKey()
        // Lopende timeout: de bestaande apps blijven in de set; anders begint de set leeg.
        val apps = if (prefs.getLong("content_timeout_until", 0L) > System.currentTimeMillis()) {
            prefs.getStringSet("content_timeout_pkgs", null) ?: emptySet()
        } else emptySet()
        val appSet: MutableSet<String> = HashSet(apps)
        if (pkg != null) appSet.add(pkg)
        // The counter restarts at 0 when its stored date is not today, so the first block of a day
        // stores 1.
        val count = if (prefs.getString("content_blocks_date", null) == today) {
            prefs.getInt("content_blocks_count", 0)
        } else 0
        prefs.edit()
            .putLong("content_timeout_until", untilMs)
            .putStringSet("content_timeout_pkgs", appSet)
            .putString("content_blocks_date", today)
            .putInt("content_blocks_count", count + 1)
            .apply()
        // Blokkade per app bijtellen in het verbruik van vandaag en direct laten opslaan.
        synchronized(UsageJournal) {
            // Locking on the journal object keeps this increment and the save from interleaving
            // with other code that locks the same object. A null pkg is counted under "?".
            UsageJournal.todayUsage(context).appUsageFor(pkg ?: "?").lastTimestamp++
            UsageJournal.requestSave(context, force = true)
        }
    }

    fun getContentTimeoutUntil(context: Context): Long =
        getPrefs(context).getLong("content_timeout_until", 0L)

    fun getContentFilterApps(context: Context): Set<String> {
        val saved = getPrefs(context).getStringSet("content_filter_apps", null)
        // null means nothing was ever saved and returns the defaults, while a saved empty set
        // stays empty. toSet() copies, so callers never hold the platform's own set.
        return saved?.toSet() ?: ContentGuard.DEFAULT_APPS
    }

    fun getContentFilterStrength(context: Context): Int {
        // The default strength is 1. Stored values outside 0..2 are clamped, so 5 reads as 2.
        return getPrefs(context).getInt("content_filter_strength", 1).coerceIn(0, 2)
    }

    fun getPackageContentFilterStrength(context: Context, pkg: String): Int {
        val key = "content_filter_strength_app_$pkg"
        // A per-app key overrides the global strength. Without one, the global value is used, and
        // either way the result is clamped to 0..2.
        return getPrefs(context).getInt(key, getContentFilterStrength(context)).coerceIn(0, 2)
    }

    fun setContentFilterStrength(context: Context, strength: Int) {
        val editor = getPrefs(context).edit().putInt("content_filter_strength", strength.coerceIn(0, 2))
        // Een nieuwe globale sterkte wist alle per-app sterktes.
        val appKeys = getPrefs(context).all.keys.filter { it.startsWith("content_filter_strength_app_") }
        for (key in appKeys) {
            editor.remove(key)
        }
        // The new strength and the key removals share one editor, so they are applied together.
        editor.apply()
    }

    /**
     * Reads as "off" when nothing is stored.
     */
    fun getGrayscaleMode(context: Context): String =
        getPrefs(context).getString("grayscale_mode", "off") ?: "off"

    fun getGrayscaleApps(context: Context): Set<String> {
        // Like the other app lists below, this is a JSON array string. A missing or malformed
        // value reads as an empty set.
        val json = getPrefs(context).getString("grayscale_apps", null) ?: return emptySet()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getString(it) }.toSet()
        } catch (_: Exception) { emptySet() }
    }

    fun getFeedBlockApps(context: Context): Set<String> {
        val json = getPrefs(context).getString("feed_block_apps", null) ?: return emptySet()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getString(it) }.toSet()
        } catch (_: Exception) { emptySet() }
    }

    fun getLockInAllowedApps(context: Context): Set<String> {
        val json = getPrefs(context).getString("lock_in_allowed_apps", null) ?: return emptySet()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getString(it) }.toSet()
        } catch (_: Exception) { emptySet() }
    }

    fun getLockInTriggerApps(context: Context): Set<String> {
        val json = getPrefs(context).getString("lock_in_trigger_apps", null) ?: return emptySet()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getString(it) }.toSet()
        } catch (_: Exception) { emptySet() }
    }

    fun getSplitScreenApps(context: Context): Set<String> {
        val json = getPrefs(context).getString("split_screen_apps", null) ?: return emptySet()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.getString(it) }.toSet()
        } catch (_: Exception) { emptySet() }
    }

    fun getOverlayRules(context: Context): List<OverlayRule> {
        // Each rule is an object with id, pkg, name, rects and an optional enabled that defaults
        // to true. Each rect holds x, y, w and h, passed to OverlayRect in that order. One
        // malformed rule or rect empties the whole list, not just that entry.
        val json = getPrefs(context).getString("overlay_rules", null) ?: return emptyList()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { i ->
                val obj = arr.getJSONObject(i)
                val rectsArr = obj.getJSONArray("rects")
                OverlayRule(
                    id = obj.getString("id"),
                    packageName = obj.getString("pkg"),
                    appName = obj.getString("name"),
                    rects = (0 until rectsArr.length()).map { j ->
                        val r = rectsArr.getJSONObject(j)
                        OverlayRect(
                            r.getDouble("x").toFloat(),
                            r.getDouble("y").toFloat(),
                            r.getDouble("w").toFloat(),
                            r.getDouble("h").toFloat()
                        )
                    },
                    enabled = obj.optBoolean("enabled", true)
                )
            }
        } catch (_: Exception) { emptyList() }
    }

    /**
     * Writes the same keys getOverlayRules reads and replaces the whole stored list. An empty list
     * stores [].
     */
    fun saveOverlayRules(context: Context, rules: ArrayList<OverlayRule>) {
        val arr = JSONArray()
        for (rule in rules) {
            val rectsArr = JSONArray()
            for (rect in rule.rects) {
                rectsArr.put(JSONObject().apply {
                    put("x", rect.xPercent)
                    put("y", rect.yPercent)
                    put("w", rect.widthPercent)
                    put("h", rect.heightPercent)
                })
            }
            arr.put(JSONObject().apply {
                put("id", rule.id)
                put("pkg", rule.packageName)
                put("name", rule.appName)
                put("rects", rectsArr)
                put("enabled", rule.enabled)
            })
        }
        getPrefs(context).edit().putString("overlay_rules", arr.toString()).apply()
    }

    /** Vervangt de regel met hetzelfde id, of voegt [rule] toe als die nog niet bestaat. */
    fun upsertOverlayRule(context: Context, rule: OverlayRule) {
        // Reads, changes and rewrites the full list. Ids are matched exactly, and only the first
        // match is replaced.
        val rules = ArrayList(getOverlayRules(context))
        val index = rules.indexOfFirst { it.id == rule.id }
        if (index >= 0) {
            rules[index] = rule
        } else {
            rules.add(rule)
        }
        saveOverlayRules(context, rules)
    }

    fun isContentFilterAllApps(context: Context): Boolean =
        getPrefs(context).getBoolean("content_filter_all_apps", false)

    fun saveContentFilterApps(context: Context, apps: Set<String>) {
        // Copied into a HashSet before it is stored.
        getPrefs(context).edit().putStringSet("content_filter_apps", HashSet(apps)).apply()
    }

    fun saveContentFilterSkipApps(context: Context, apps: Set<String>) {
        getPrefs(context).edit().putStringSet("content_filter_skip_apps", apps).apply()
    }

    fun getPendingRemovalRequests(context: Context): Map<String, String> {
        // Stored as one JSON object that maps package name to request id. A missing or malformed
        // value reads as an empty map.
        val json = getPrefs(context).getString("pending_removal_request_ids", null) ?: return emptyMap()
        return try {
            val obj = JSONObject(json)
            buildMap {
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val pkg = keys.next()
                    put(pkg, obj.getString(pkg))
                }
            }
        } catch (_: Exception) {
            emptyMap()
        }
    }

    fun getPendingWebsiteRemovalRequests(context: Context): Map<String, String> {
        // The same format as the package map, keyed by domain.
        val json = getPrefs(context).getString("pending_website_removal_ids", null) ?: return emptyMap()
        return try {
            val obj = JSONObject(json)
            buildMap {
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val domain = keys.next()
                    put(domain, obj.getString(domain))
                }
            }
        } catch (_: Exception) {
            emptyMap()
        }
    }


    /**
     * Reads as an empty set when nothing is stored.
     */
    fun getEnglishWordsKnown(context: Context): Set<String> = 
        getPrefs(context).getStringSet("english_words_known", emptySet()) ?: emptySet()

    fun getEnglishWordsStruggling(context: Context): Set<String> = 
        getPrefs(context).getStringSet("english_words_struggling", emptySet()) ?: emptySet()

    /**
     * These keys are shared by save, load and clear. clear also removes the uptime, boot and ok
     * keys, which have no constant.
     */
    const val KEY_PENDING_FILTER_ID   = "pending_filter_request_id"
    const val KEY_PENDING_FILTER_JSON = "pending_filter_request_json"
    const val KEY_PENDING_FILTER_SUMMARY = "pending_filter_request_summary"
    const val KEY_PENDING_FILTER_AT   = "pending_filter_request_at"

    fun savePendingFilterRequest(
        context: Context,
        id: String,
        rulesJson: String,
        summary: String,
        isPublic: Boolean,
    ) {
        // Wandklok, uptime en boot-telling worden samen met de aanvraag bewaard.
        val prefs = getPrefs(context).edit()
            .putString(KEY_PENDING_FILTER_ID, id)
            .putString(KEY_PENDING_FILTER_JSON, rulesJson)
            .putString(KEY_PENDING_FILTER_SUMMARY, summary)
            .putLong(KEY_PENDING_FILTER_AT, System.currentTimeMillis())
            .putLong("pending_filter_request_uptime", android.os.SystemClock.elapsedRealtime())
            .putInt("pending_filter_request_boot", try {
                // If reading the boot count throws, 0 is stored.
                android.provider.Settings.Global.getInt(
                    context.contentResolver, android.provider.Settings.Global.BOOT_COUNT, 0)
            } catch (_: Exception) { 0 })
        // isPublic is stored under the "_ok" key, and loadPendingFilterRequest does not return it.
        prefs.putBoolean("pending_filter_request_ok", isPublic).apply()
    }
    fun loadPendingFilterRequest(context: Context): Triple<String, String, String>? {
        val prefs = getPrefs(context)
        // Both the id and the rules JSON are required, so a half-written request reads as none.
        // The summary falls back to an empty string.
        val id = prefs.getString(KEY_PENDING_FILTER_ID, null) ?: return null
        val json = prefs.getString(KEY_PENDING_FILTER_JSON, null) ?: return null
        return Triple(id, json, prefs.getString(KEY_PENDING_FILTER_SUMMARY, "") ?: "")
    }
    /**
     * Removes all seven keys that savePendingFilterRequest writes.
     */
    fun clearPendingFilterRequest(context: Context) = getPrefs(context).edit()
        .remove(KEY_PENDING_FILTER_ID)
        .remove(KEY_PENDING_FILTER_JSON)
        .remove(KEY_PENDING_FILTER_SUMMARY)
        .remove(KEY_PENDING_FILTER_AT)
        .remove("pending_filter_request_uptime")
        .remove("pending_filter_request_boot")
        .remove("pending_filter_request_ok")
        .apply()

    fun removePendingRemoval(context: Context, packageName: String) {
        val prefs = getPrefs(context)
        // Rewrites the whole map. Removing an absent package still rewrites it, and an empty map
        // is stored as {}.
        val map = getPendingRemovalRequests(context).toMutableMap().apply { remove(packageName) }
        prefs.edit().putString("pending_removal_request_ids", JSONObject(map).toString()).apply()
    }

    fun putPendingRemovalRequest(context: Context, packageName: String, requestId: String) {
        val prefs = getPrefs(context)
        // put replaces any existing id for the same package.
        val map = getPendingRemovalRequests(context).toMutableMap().apply { put(packageName, requestId) }
        prefs.edit().putString("pending_removal_request_ids", JSONObject(map).toString()).apply()
    }

    fun removePendingWebsiteRemoval(context: Context, domain: String) {
        val prefs = getPrefs(context)
        val map = getPendingWebsiteRemovalRequests(context).toMutableMap().apply { remove(domain) }
        prefs.edit().putString("pending_website_removal_ids", JSONObject(map).toString()).apply()
    }

    fun putPendingWebsiteRemovalRequest(context: Context, domain: String, requestId: String) {
        val prefs = getPrefs(context)
        val map = getPendingWebsiteRemovalRequests(context).toMutableMap().apply { put(domain, requestId) }
        prefs.edit().putString("pending_website_removal_ids", JSONObject(map).toString()).apply()
    }

    fun saveBlockedPackages(context: Context, packages: LinkedHashSet<String>) {
        // LinkedHashSet keeps insertion order, so the JSON array lists the packages in that order.
        val arr = JSONArray(packages.toList())
        getPrefs(context).edit().putString(KEY_BLOCKED, arr.toString()).apply()
    }

    fun removeBlockedWebsite(context: Context, domain: String) {
        val current = getBlockedWebsites(context).toMutableSet()
        // The domain is only lowercased, so it must match the stored entry apart from case.
        current.remove(domain.lowercase())
        saveBlockedWebsites(context, current)
    }

    fun addBlockedWebsite(context: Context, domain: String) {
        val current = getBlockedWebsites(context).toMutableSet()
        current.add(domain.lowercase().removePrefix("www."))
        saveBlockedWebsites(context, current)
    }

    fun getBlockedWebsites(context: Context): Set<String> {
        val json = getPrefs(context).getString("blocked_websites", null) ?: return emptySet()
        try {
            val array = JSONArray(json)
            // Entries are lowercased again on read. toSet() merges any that differ only in case.
            return (0 until array.length()).map { array.getString(it).lowercase() }.toSet()
        } catch (_: Exception) { return emptySet() }
    }

    fun saveBlockedWebsites(context: Context, domains: Set<String>) {
        // Lowercased on write as well, so both stored and returned entries are lowercase.
        val json = JSONArray(domains.map { it.lowercase() }).toString()
        getPrefs(context).edit().putString("blocked_websites", json).apply()
    }

    fun resetDailyUsageIfNeeded(context: Context) {
        val prefs = getPrefs(context).edit()
        val today = todayDate()
        val lastDate = getPrefs(context).getString("daily_used_date", null)
        // Plain string comparison works because yyyy-MM-dd is zero-padded. A stored date later
        // than today leaves the counter untouched.
        if (lastDate == null || today > lastDate) {
            prefs.putInt("daily_used_minutes", 0)
            prefs.putString("daily_used_date", today)
        }
        // apply() runs even when nothing was changed.
        prefs.apply()
    }

    fun resetAllDailyUsage(context: Context) {
        // Clears both counters without checking dates and stamps both with today.
        getPrefs(context).edit()
            .putInt("daily_used_minutes", 0)
            .putString("daily_used_date", todayDate())
            .putInt("website_daily_used_minutes", 0)
            .putString("website_daily_used_date", todayDate())
            .apply()
    }


    fun resetWebsiteDailyUsageIfNeeded(context: Context) {
        val prefs = getPrefs(context).edit()
        val today = todayDate()
        val lastDate = getPrefs(context).getString("website_daily_used_date", null)
        // The same day rule as resetDailyUsageIfNeeded, applied to the website counter and its own
        // date.
        if (lastDate == null || today > lastDate) {
            prefs.putInt("website_daily_used_minutes", 0)
            prefs.putString("website_daily_used_date", today)
        }
        prefs.apply()
    }

    // ── Focus-sessie state ────────────────────────────────────────────────────

    fun loadLockInSession(context: Context): LockInSession? {
        // Stored as JSON with start and duration in milliseconds.
        val raw = getPrefs(context).getString("lock_in_session", null) ?: return null
        val session = try {
            val o = JSONObject(raw)
            LockInSession(o.getLong("start"), o.getLong("duration"))
        } catch (_: Exception) { return null }
        // The session ends at start + duration. Once now reaches that point, the key is removed
        // and DND is switched off through LockInController, so this read has side effects. A
        // malformed value returns null but stays stored.
        if (System.currentTimeMillis() >= session.startTime + session.durationMs) {
            getPrefs(context).edit().remove("lock_in_session").apply()
            LockInController.disableDnd(context)
            return null
        }
        return session
    }

    fun loadDetoxSession(context: Context): DetoxSession? {
        val raw = getPrefs(context).getString("detox_session", null) ?: return null
        val session = try {
            val o = JSONObject(raw)
            // A missing duration_days means 7 days.
            val duration = if (o.has("duration_days")) o.getInt("duration_days") else 7
            val start = o.getLong("start_time")
            val packages = o.getJSONArray("packages")
                .let { arr -> (0 until arr.length()).map { arr.getString(it) }.toSet() }
            // Zonder "websites"-key blijft de set leeg.
            val websites = if (o.has("websites"))
                o.getJSONArray("websites").let { arr ->
                    (0 until arr.length()).map { arr.getString(it) }.toSet()
                }
            else emptySet()
            DetoxSession(start, packages, websites, duration)
        } catch (_: Exception) { return null }
        // A duration of 0 or less never expires. Seven days ends 604,800,000 ms after start_time.
        if (session.durationDays > 0) {
            val endMs = session.startTime + session.durationDays.toLong() * 24L * 60L * 60L * 1000L
            if (System.currentTimeMillis() >= endMs) {
                getPrefs(context).edit().remove("detox_session").apply()
                return null
            }
        }
        return session
    }

    fun loadGoals(context: Context): UserProfile {
        val prefs = context.getSharedPreferences("goals", Context.MODE_PRIVATE)
        // Goals come from the separate "goals" file as comma-separated keys. Unknown keys are
        // dropped, and an empty result becomes FITNESS alone.
        val rawGoals = prefs.getString("goals", null).orEmpty()
        val goals = rawGoals.split(',')
            .mapNotNull { key -> Goal.values().find { it.key == key } }
            .ifEmpty { listOf(Goal.FITNESS) }
        // skin is clamped to 0..3, and the other fields are read as stored.
        return UserProfile(
            goals = goals,
            girl = prefs.getBoolean("girl", false),
            skin = prefs.getInt("skin", 1).coerceIn(0, 3),
            estimate = prefs.getInt("estimate", 0)
        )
    }

    // ── Hard blok tijdsvenster ────────────────────────────────────────────────

    /** Vier vaste ARGB-kleuren. */
    val colorPalette = longArrayOf(
        0xFFFFDDC6,
        0xFFF2C29B,
        0xFFC98E62,
        0xFF8D5A3B,
    )

    fun getActiveHardBlockRange(context: Context): BlockedTimeRange? {
        // Uses the device's local hour, 0..23.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Returns the first matching range in saved order. If start is less than end the range is
        // half-open, so 9→17 covers hours 9 through 16. Otherwise it wraps midnight, so 22→6
        // covers 22, 23 and 0 through 5. Equal start and end match every hour.
        return getHardBlockRanges(context).firstOrNull { range ->
            val inside = if (range.startHour < range.endHour) {
                hour in range.startHour until range.endHour
            } else {
                hour >= range.startHour || hour < range.endHour
            }
            inside
        }
    }

    fun getHardBlockRanges(context: Context): List<BlockedTimeRange> {
        val raw = getPrefs(context).getString("hard_block_ranges", null) ?: return emptyList()
        // parseBlockRanges turns malformed JSON into an empty list.
        return parseBlockRanges(raw)
    }

    fun saveHardBlockRanges(context: Context, ranges: List<BlockedTimeRange>) {
        val arr = JSONArray()
        for (r in ranges) {
            arr.put(JSONObject().apply {
                // The keys s and e must match what parseBlockRanges reads.
                put("s", r.startHour)
                put("e", r.endHour)
            })
        }
        getPrefs(context).edit().putString("hard_block_ranges", arr.toString()).apply()
    }

    fun parseBlockRanges(raw: String): List<BlockedTimeRange> {
        return try {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                // A missing s or e in any entry makes the whole list empty.
                BlockedTimeRange(o.getInt("s"), o.getInt("e"))
            }
        } catch (_: Exception) { emptyList() }
    }

    fun isHardBlockActive(context: Context): Boolean {
        val ranges = getHardBlockRanges(context)
        if (ranges.isEmpty()) return false
        val hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
        // The same hour rule as getActiveHardBlockRange, but this only reports whether any range
        // matches.
        return ranges.any { range ->
            if (range.startHour < range.endHour) hour in range.startHour until range.endHour
            else hour >= range.startHour || hour < range.endHour
        }
    }

    fun todayKey(): String {
        val c = Calendar.getInstance()
        // Year and day-of-year without padding. It is only compared for equality, because its
        // string order does not follow date order.
        return "${c.get(Calendar.YEAR)}-${c.get(Calendar.DAY_OF_YEAR)}"
    }

    fun todayDate(): String {
        // Locale.US keeps the digits ASCII on any device locale, so stored dates stay comparable.
        // Zero padding makes string order follow date order.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return sdf.format(Date())
    }

    fun saveDetoxSession(context: Context, session: DetoxSession) {
        // Writes all four keys that loadDetoxSession reads, so a saved session always parses with
        // its own duration and website list.
        val o = JSONObject().apply {
            put("start_time", session.startTime)
            put("packages", JSONArray(session.packages.toList()))
            put("websites", JSONArray(session.websites.toList()))
            put("duration_days", session.durationDays)
        }
        getPrefs(context).edit().putString("detox_session", o.toString()).apply()
    }

    /** True if a detox focus session is active and [packageName] is in its blocklist. */
    fun isPackageInDetox(context: Context, packageName: String): Boolean {
        // loadDetoxSession deletes an expired session, which then counts as not in detox.
        val session = loadDetoxSession(context) ?: return false
        return packageName in session.packages
    }

    /** True als een actieve detox-sessie [domain] blokkeert.
     * Matcht de exacte site en haar subdomeinen. */
    fun isDetoxWebsiteMatch(context: Context, domain: String): Boolean {
        val session = loadDetoxSession(context) ?: return false
        // With site example.com, both example.com and m.example.com match, but badexample.com does
        // not because of the required dot. The comparison is case-sensitive.
        return session.websites.any { site -> domain == site || domain.endsWith(".${site}") }
    }

    // ── Names other screens call ──────────────────────────────────────────────

    fun prefs(context: Context): SharedPreferences = getPrefs(context)

    fun blockedPackages(context: Context): Set<String> = getBlockedPackages(context)

    fun loadOverlayRules(context: Context): List<OverlayRule> = getOverlayRules(context)

    fun saveOverlayRule(context: Context, rule: OverlayRule) = upsertOverlayRule(context, rule)

    fun getPendingWebsiteRemovals(context: Context): Map<String, String> = getPendingWebsiteRemovalRequests(context)

    fun saveContentFilterStrength(context: Context, strength: Int) = setContentFilterStrength(context, strength)

    fun getAllowedApps(context: Context): Set<String> = getLockInAllowedApps(context)

    fun setAllowedApps(context: Context, apps: Set<String>) = saveAppList(context, "lock_in_allowed_apps", apps)

    fun getTriggerApps(context: Context): Set<String> = getLockInTriggerApps(context)

    fun setTriggerApps(context: Context, apps: Set<String>) = saveAppList(context, "lock_in_trigger_apps", apps)

    fun getSplitScreenBlockedPackages(context: Context): Set<String> = getSplitScreenApps(context)

    fun setSplitScreenBlockedPackages(context: Context, apps: Set<String>) = saveAppList(context, "split_screen_apps", apps)

    /** The JSON array form the app-list getters above read. */
    private fun saveAppList(context: Context, key: String, apps: Set<String>) {
        getPrefs(context).edit().putString(key, JSONArray(apps.toList()).toString()).apply()
    }

    /** Seconds the block screen waits before it can be dismissed; 0 means no wait. */
    fun cooldownSeconds(context: Context): Int = getPrefs(context).getInt("unlock_cooldown_seconds", 0).coerceAtLeast(0)

    /** Seconds of swiping the swipe gate asks for. */
    fun swipeCooldownSeconds(context: Context): Int = getPrefs(context).getInt("swipe_cooldown_seconds", 10).coerceAtLeast(1)

    /** The websites' balance: the minutes left of today's website limit. */
    fun getWebsiteBaseFreeTime(context: Context): Int = getWebsiteRemainingMinutes(context)

    /** The four skin swatches of the profile, in stored-index order. */
    val skinColors: LongArray get() = colorPalette

    /** Writes the "goals" file that loadGoals reads, and marks the profile as set. */
    fun saveProfile(context: Context, profile: UserProfile) {
        context.getSharedPreferences("goals", Context.MODE_PRIVATE).edit()
            .putString("goals", profile.goals.take(3).joinToString(",") { it.key })
            .putBoolean("girl", profile.girl)
            .putInt("skin", profile.skin)
            .putInt("estimate", profile.estimate)
            .putBoolean("set", true)
            .apply()
    }
}

fun Context.getPrefs(): SharedPreferences = FocusPrefs.getPrefs(this)

fun Context.getBlockedPackages(): Set<String> = FocusPrefs.getBlockedPackages(this)

/*
 * Tracks daily focus progress in the "progress" SharedPreferences file, including blocks, resisted
 * urges, per-app usage history and baselines. Usage minutes come from UsageStatsManager events,
 * which queryUsageByDay turns into per-day, per-package milliseconds. refreshUsageData then
 * filters that data to the tracked packages, sets the start day and baseline, and stores
 * finished-day summaries under "days" and raw per-app history under "apps_days".
 * getProgressSummary builds a seven-day view from those stored days, falling back to live minutes
 * for any day that has none. The record methods and refreshUsageData are synchronized on the
 * object because each one does a read-modify-write on the shared preferences.
 */
package app.settings

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Process
import com.renrerio.service.SystemPackages
import org.json.JSONObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.max
import kotlin.math.min

object ProgressTracker {

    private const val PREFS = "progress"
    private const val KEY_BLOCKS_DAY = "blocks_day"
    private const val KEY_BLOCKS = "blocks"
    private const val KEY_RESISTED_DAY = "resisted_day"
    private const val KEY_RESISTED = "resisted"

    private const val MIN_DISTINCT_BASELINE = 3

    // The object itself, for Java callers that fetch it as a field.
    @JvmField
    val instance: ProgressTracker = this

    // Last time (ms) a block or resist was counted, per key; used to throttle repeated counts.
    val lastCallTimes = HashMap<String, Long>()

    // Whether the calling thread's most recent queryUsageByDay ended early on an exception.
    private val lastQueryFailed = ThreadLocal<Boolean>()

    /**
     * Returns zero when the stored day is not today, so the count resets at local midnight without
     * anything being written.
     */
    @JvmStatic
    fun getResistedToday(context: Context): Int {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val day = LocalDate.now().toEpochDay()
        if (p.getLong(KEY_RESISTED_DAY, -1L) != day) return 0
        return p.getInt(KEY_RESISTED, 0)
    }

    @JvmStatic
    fun todayEpochDay(): Long {
        return LocalDate.now().toEpochDay()
    }

    /**
     * Throttles per key: a second call with the same key within 60 seconds changes nothing.
     * Otherwise it increments today's block count, resetting it if the stored day is older, and
     * records that count in the "blocks_hist" JSON keyed by epoch day. When str is non-empty, it
     * also increments str's counter inside "blocks_apps" under today's key, for example {"19700":
     * {"pkg": 3}}. Stale day keys in both JSON objects are removed by NudgeCardDrawer filters
     * before the single apply.
     */
    @Synchronized
    fun recordBlock(context: Context, key: String, str: String?) {
        val currentTimeMillis = System.currentTimeMillis()
        val linkedHashMap = lastCallTimes
        if (currentTimeMillis - (linkedHashMap[key] ?: 0L) < 60000) {
            return
        }
        linkedHashMap[key] = currentTimeMillis
        val sharedPreferences = context.getSharedPreferences("progress", 0)
        val todayEpochDay = todayEpochDay()
        val i = if (sharedPreferences.getLong("blocks_day", -1L) == todayEpochDay) sharedPreferences.getInt("blocks", 0) else 0

        // Corrupt stored JSON is replaced with an empty object rather than failing the count.
        val jSONObject = try {
            JSONObject(sharedPreferences.getString("blocks_hist", "{}") ?: "{}")
        } catch (unused: Exception) {
            JSONObject()
        }
        val i2 = i + 1
        jSONObject.put(todayEpochDay.toString(), i2)
        // The keys are collected into a list first because removing entries while walking the live
        // key iterator of a JSONObject is not allowed.
        val copyList = jSONObject.keys().asSequence()
            .filter { isStaleDay(it, todayEpochDay) }
            .toList()
        val it = copyList.iterator()
        while (it.hasNext()) {
            jSONObject.remove(it.next())
        }

        val editPrefs = sharedPreferences
            .edit()
            .putLong("blocks_day", todayEpochDay)
            .putInt("blocks", i2)
            .putString("blocks_hist", jSONObject.toString())
        if (str != null && str.isNotEmpty()) {
            val jSONObject2 = try {
                JSONObject(sharedPreferences.getString("blocks_apps", "{}") ?: "{}")
            } catch (unused2: Exception) {
                JSONObject()
            }
            val jSONObject3 = jSONObject2.optJSONObject(todayEpochDay.toString()) ?: JSONObject()
            jSONObject3.put(str, jSONObject3.optInt(str, 0) + 1)
            jSONObject2.put(todayEpochDay.toString(), jSONObject3)

            val it1 = jSONObject2.keys().asSequence()
                .filter { isStaleDay(it, todayEpochDay) }
                .toList()
                .iterator()
            while (it1.hasNext()) {
                jSONObject2.remove(it1.next())
            }

            editPrefs.putString("blocks_apps", jSONObject2.toString())
        }
        editPrefs.apply()
    }

    /**
     * The count is read before the throttle check. During the 20-second window the stored value is
     * returned with nothing written, raised to 1 if it is zero so callers never see 0 right after
     * a resist. Outside the window, today's count is incremented, or restarted at 1 on a new day,
     * and "resisted_total" grows without ever resetting.
     */
    @Synchronized
    fun recordResisted(context: Context): Int {
        val currentTimeMillis = System.currentTimeMillis()
        val shared = context.getSharedPreferences("progress", 0)
        val todayEpochDay = todayEpochDay()
        val value = if (shared.getLong("resisted_day", -1L) == todayEpochDay) {
            shared.getInt("resisted", 0)
        } else {
            0
        }
        // Counts at most once every 20 seconds
        (lastCallTimes["resisted"] ?: 0L).let { last ->
            if (currentTimeMillis - last < 20_000L) {
                return if (value < 1) 1 else value
            }
            lastCallTimes["resisted"] = currentTimeMillis
        }
        val newToday = value + 1
        shared.edit()
            .putLong("resisted_day", todayEpochDay)
            .putInt("resisted", newToday)
            .putInt("resisted_total", shared.getInt("resisted_total", 0) + 1)
            .apply()
        return newToday
    }

    /**
     * getDailyAppMinutes runs refreshUsageData before "start_day", "days" and "baseline" are read
     * here, so those reads see this refresh's writes. Without usage access, start_day falls back
     * to today and every day's minutes fall back to zero.
     */
    fun getProgressSummary(context: Context): ProgressSummary {
        val hasUsagePermission = hasUsageStatsPermission(context)
        val dailyAppMinutes = if (hasUsagePermission) {
            getDailyAppMinutes(context)
        } else {
            emptyMap()
        }
        val prog = context.getSharedPreferences("progress", 0)
        val today = todayEpochDay()
        val startDay = prog.getLong("start_day", today)
        val trackedPackages = getTrackedPackages(context)
        val daysObj = getDaysJson(context)
        val limitThreshold = getLimitThreshold(context)
        val baselineMinutes = prog.getInt("baseline", 0)

        // Seven days ending today, inclusive. A day with a stored summary uses its "m" and "ok"
        // values. Any other day, which always includes today because refreshUsageData only stores
        // earlier days, uses live minutes checked against the threshold.
        val range = LongRange(today - 6, today)
        val daysList: List<DaySummary> =
            range.map { day ->
                val jSONObject = daysObj.optJSONObject(day.toString())
                val minutes = if (jSONObject != null) {
                    jSONObject.optInt("m")
                } else {
                    dailyAppMinutes[day] ?: 0
                }
                val ok = if (jSONObject != null) {
                    jSONObject.optBoolean("ok")
                } else {
                    minutes <= limitThreshold
                }
                DaySummary(
                    epochDay = day,
                    minutes = minutes,
                    ok = ok,
                    inStart = day >= startDay,
                    isToday = day == today
                )
            }
        // Today's ok adds 1, and then the walk goes back from yesterday through stored summaries
        // until a missing or failed day or the start day. For example, if yesterday and the day
        // before are ok, the streak is 2 or 3, depending on today.
        val streakOk = if (!hasUsagePermission || trackedPackages.isEmpty()) {
            0
        } else {
            var streak = 0
            if (daysList.last().ok) {
                streak = 1
            }
            var day = today - 1
            while (day >= startDay) {
                val jSONObject2 = daysObj.optJSONObject(day.toString())
                if (jSONObject2 == null || !jSONObject2.optBoolean("ok")) {
                    break
                }
                streak++
                day--
            }
            streak
        }

        val daysAfterStart = daysList.filter { it.inStart }

        // Despite the name, this sums over every day in the window on or after the start day. With
        // a baseline of 60 and minutes of 40, 70 and 50, the total is 20 + 0 + 10 = 30.
        val minutesSavedToday = if (baselineMinutes > 0) {
            daysAfterStart.sumOf { summary ->
                max(0, baselineMinutes - summary.minutes)
            }
        } else {
            0
        }
        val minutesAboveLimit = if (baselineMinutes > 0) {
            val todaySummary = daysList.last()
            max(0, baselineMinutes - todaySummary.minutes)
        } else {
            0
        }
        getBlocksToday(context)
        return ProgressSummary(hasUsagePermission, daysList, baselineMinutes, streakOk, minutesSavedToday)
    }

    /**
     * Returns tracked-app minutes per epoch day, or an empty map without usage access.
     */
    @Suppress("UNCHECKED_CAST")
    fun getDailyAppMinutes(context: Context): Map<Long, Int> {
        val snapshot = refreshUsageData(context)
        return if (snapshot != null) snapshot.tracked else emptyMap()
    }

    /**
     * Returns null without usage access. Otherwise it fixes start_day on the first successful call
     * and queries raw usage far enough back to cover both the seven days before the start day and
     * the last seven days. For example, with a start three days ago, the query begins ten days
     * ago.
     */
    @Synchronized
    fun refreshUsageData(context: Context): UsageSnapshot? {
        if (!hasUsageStatsPermission(context)) return null
        val prog = context.getSharedPreferences("progress", 0)
        val today = todayEpochDay()

        // Initialize start_day if missing
        if (!prog.contains("start_day")) {
            prog.edit().putLong("start_day", today).apply()
        }

        val startDay = prog.getLong("start_day", today)
        val pkgs = getTrackedPackages(context)

        val historyCoverageDays = 7L

        val queryStartDay = min(startDay - historyCoverageDays, today - historyCoverageDays)
        val rawMinutesMap = queryUsageByDay(context, queryStartDay, today)
        val trackedMinutesMap = filterMinutesByPackages(rawMinutesMap, pkgs)
        // An incomplete query is shown as is but not stored.
        if (lastQueryFailed.get() == true) return UsageSnapshot(trackedMinutesMap, rawMinutesMap)

        val pkgsStr = pkgs.sorted().joinToString(",")
        val oldPkgs = prog.getString("baseline_pkgs", null)

        // During the first week, recalculate the baseline whenever the tracked packages change,
        // from the tracked usage of the 7 days before the start day.
        if (pkgs.isNotEmpty() && (today - startDay) <= 6) {
             if (oldPkgs != pkgsStr) {
                 val baselineDays = (startDay - historyCoverageDays)..(startDay - 1)
                 val minutesBefore = baselineDays.map { day -> trackedMinutesMap[day] ?: 0 }
                 val daysWithUsage = minutesBefore.filter { it > 0 }

                 val avg = if (daysWithUsage.isNotEmpty()) {
                     daysWithUsage.sum() / daysWithUsage.size
                 } else {
                     0
                 }
                 // Update baseline (even if 0, to clear old bad data)
                 prog.edit().putInt("baseline", avg).putString("baseline_pkgs", pkgsStr).apply()
             }
        }

        val daysObj = getDaysJson(context)
        val threshold = getLimitThreshold(context)

        var changed = false

        // Fill in missing daily summaries for recent days before today.
        for (day in max(startDay, today - 7)..<today) {
            val key = day.toString()
            if (!daysObj.has(key)) {
                val mins = trackedMinutesMap[day] ?: 0
                daysObj.put(key, JSONObject().put("m", mins).put("ok", mins <= threshold))
                changed = true
            }
        }

        if (changed) {
            prog.edit().putString("days", daysObj.toString()).apply()
        }

        pruneAndSaveHistory(context, rawMinutesMap, startDay, today)

        return UsageSnapshot(trackedMinutesMap, rawMinutesMap)
    }

    fun getBlocksToday(context: Context): Int {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val day = LocalDate.now().toEpochDay()
        if (p.getLong(KEY_BLOCKS_DAY, -1L) != day) return 0
        return p.getInt(KEY_BLOCKS, 0)
    }

    @JvmStatic
    fun getBlockedAppsRanking(context: Context): List<Pair<String, Int>> {
        val today = todayEpochDay()
        val jSONObject: JSONObject =
            try {
                JSONObject(context.getSharedPreferences("progress", 0).getString("blocks_apps", "{}") ?: "{}")
            } catch (unused: Exception) {
                JSONObject()
            }
        val map = HashMap<String, Int>()

        for (day in (today - 6)..today) {
            val jSONObject2 = jSONObject.optJSONObject(day.toString())
            if (jSONObject2 != null) {
                val iterator = jSONObject2.keys()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    map[next] = jSONObject2.optInt(next) + (map[next] ?: 0)
                }
            }
        }

        val arrayList = map.entries.map { entry2 -> Pair(entry2.key, entry2.value) }
        val sortedWith = arrayList.sortedWith(KindComparator(1))
        return sortedWith
    }

    /**
     * Union of the two FocusPrefs sets, so a package in both is counted once.
     */
    @JvmStatic
    fun getTrackedPackages(context: Context): Set<String> {
        return FocusPrefs.getBlockedPackages(context) + FocusPrefs.getFeedBlockApps(context)
    }

    @JvmStatic
    fun getDaysJson(context: Context): JSONObject {
        return try {
            JSONObject(context.getSharedPreferences("progress", 0).getString("days", "{}") ?: "{}")
        } catch (unused: Exception) {
            JSONObject()
        }
    }

    /**
     * Each day's total is the sum of the tracked packages' milliseconds, converted with integer
     * division: 119,999 ms becomes 1 minute. An empty package set returns an empty map, so every
     * day reads as zero minutes downstream.
     */
    fun filterMinutesByPackages(
        rawMinutesMap: Map<Long, Map<String, Long>>, packages: Set<String>
    ): Map<Long, Int> {
        if (packages.isEmpty()) return emptyMap()
        val out = rawMinutesMap
            .mapValues { (_, perApp) ->
                var sumMs = 0L
                for ((pkg, ms) in perApp) {
                    if (packages.contains(pkg)) sumMs += ms
                }
                (sumMs / 60_000L).toInt()
            }
        return out
    }

    /**
     * The stored limit is raised to at least 5, plus 1 minute of tolerance. A stored 20 gives 21,
     * and a stored 3 gives 6. A day is ok when its minutes are less than or equal to this value.
     */
    fun getLimitThreshold(context: Context): Int {
        val prefs = context.getSharedPreferences("renrerio_prefs", 0)
        val dailyLimit = max(prefs.getInt("daily_limit_minutes", 20), 5)
        return dailyLimit + 1
    }

    @JvmStatic
    fun hasUsageStatsPermission(context: Context): Boolean {
        val appOps = context.getSystemService("appops") as AppOpsManager
        val mode =
            appOps.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.packageName)
        // Zero is AppOpsManager.MODE_ALLOWED, so any other mode, including default, counts as no
        // permission.
        return mode == 0
    }

    /**
     * Covers local days startDay through endDay inclusive, with the end capped at now. A package's
     * session opens when its first activity comes to the foreground and closes when its last
     * tracked activity stops or goes to the background. Any exception ends the loop and returns
     * whatever was accumulated so far.
     */
    fun queryUsageByDay(
        context: Context, startDay: Long, endDay: Long
    ): Map<Long, Map<String, Long>> {
        val result = HashMap<Long, HashMap<String, Long>>()
        lastQueryFailed.set(false)
        if (endDay < startDay) return emptyMap()

        try {
            val usageStatsManager =
                context.getSystemService("usagestats") as UsageStatsManager

            val startMs =
                LocalDate.ofEpochDay(startDay).atStartOfDay(ZoneId.systemDefault()).toInstant()
                    .toEpochMilli()
            val endMs =
                LocalDate.ofEpochDay(endDay + 1).atStartOfDay(ZoneId.systemDefault()).toInstant()
                    .toEpochMilli()
            val end = min(endMs, System.currentTimeMillis())

            if (end <= startMs) return emptyMap()

            // Caches the skip decision per package, so the SystemPackages checks run once per
            // package per query.
            val pause = HashMap<String, Boolean>()
            val actives = HashMap<String, HashSet<String>>()
            val timestamps = HashMap<String, Long>()

            val usageEvents = usageStatsManager.queryEvents(startMs, end)
            val event = UsageEvents.Event()

            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event)

                when (event.eventType) {
                    UsageEvents.Event.MOVE_TO_FOREGROUND -> {
                        val pkg = event.packageName ?: continue

                        // Own app, launchers, system dialogs and keyboards are not counted
                        val isSkip = pause.getOrPut(pkg) {
                            pkg == context.packageName || SystemPackages.isHome(
                                context,
                                pkg
                            ) || SystemPackages.isSystemDialog(pkg) || SystemPackages.isKeyboard(
                                context,
                                pkg
                            )
                        }
                        if (!isSkip) {
                            val activitySet = actives.getOrPut(pkg) { HashSet() }
                            // Only the first open activity sets the start time, so switching
                            // between activities of one app does not split or double-count the
                            // session.
                            if (activitySet.isEmpty()) timestamps[pkg] = event.timeStamp
                            activitySet.add(event.className ?: "")
                        }
                    }
                    UsageEvents.Event.MOVE_TO_BACKGROUND,
                    UsageEvents.Event.ACTIVITY_STOPPED -> {
                        val pkg = event.packageName ?: continue
                        // Background events for packages with no open session are ignored, for
                        // example sessions that started before startMs.
                        val activitySet = actives[pkg] ?: continue

                        activitySet.remove(event.className ?: "")

                        if (activitySet.isEmpty()) {
                            val startTime = timestamps.remove(pkg)
                            if (startTime != null) {
                                accumulateUsage(startMs, end, result, pkg, startTime, event.timeStamp)
                            }
                            actives.remove(pkg)
                        }
                    }
                    UsageEvents.Event.SCREEN_NON_INTERACTIVE,
                    UsageEvents.Event.DEVICE_SHUTDOWN -> {
                        // Screen-off and shutdown end every open session at that event's time, so
                        // idle screen-off time is not counted.
                        flushPendingUsage(timestamps, actives, startMs, end, result, event.timeStamp)
                    }
                }
            }
            // Sessions still open when the events run out are closed at the capped query end,
            // normally now.
            flushPendingUsage(timestamps, actives, startMs, end, result, end)
        } catch (unused: Exception) {
            lastQueryFailed.set(true)
        }
        return result
    }

    fun flushPendingUsage(
        pendingStarts: HashMap<String, Long>,
        activeComponents: HashMap<String, HashSet<String>>,
        startMs: Long,
        endMs: Long,
        result: HashMap<Long, HashMap<String, Long>>,
        endTime: Long
    ) {
        val it = pendingStarts.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            accumulateUsage(startMs, endMs, result, entry.key, entry.value, endTime)
        }
        pendingStarts.clear()
        activeComponents.clear()
    }

    fun accumulateUsage(
        startMs: Long,
        endMs: Long,
        result: HashMap<Long, HashMap<String, Long>>,
        pkg: String,
        from: Long,
        to: Long
    ) {
        // Each session counts at most 6 hours and is clipped to [startMs, endMs]. A 23:50 to 00:20
        // session adds 10 minutes to the first day and 20 minutes to the next. An 8-hour session
        // adds only its first 6 hours.
        val maxMs = 6 * 60 * 60 * 1000L
        // Clamp against 6h per session + global range
        val cappedEnd = minOf(to, from + maxMs)

        var start = max(from, startMs)
        val end = min(cappedEnd, endMs)
        // Split the session at day boundaries
        while (start < end) {
            val day =
                Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate()
                    .toEpochDay()
            // Each loop moves start to the next local midnight, or to end, so the loop finishes
            // once the clipped session is used up.
            val boundary =
                LocalDate.ofEpochDay(day + 1).atStartOfDay(ZoneId.systemDefault()).toInstant()
                    .toEpochMilli()
            val splitEnd = min(end, boundary)
            val byDay = result.getOrPut(day) { HashMap() }
            val prev = byDay[pkg] ?: 0L
            byDay[pkg] = prev + (splitEnd - start)
            start = splitEnd
        }
    }

    /**
     * Sums each key's values across the days and divides by the number of days using integer
     * division, so keys missing on some days are averaged down. An empty list returns an empty
     * object, and no division happens.
     */
    fun averageAppUsage(usageDataList: List<JSONObject>): JSONObject {
        val totals = HashMap<String, Int>()
        for (dayData in usageDataList) {
            val keys = dayData.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val count = dayData.optInt(key)
                totals[key] = count + (totals[key] ?: 0)
            }
        }
        val result = JSONObject()
        for ((key, value) in totals) {
            result.put(key, value / usageDataList.size)
        }
        return result
    }

    /**
     * Days with no stored entry, or with an "_" total of zero, are left out.
     */
    fun getDaysWithUsage(daysObj: JSONObject, fromDay: Long, toDay: Long): List<JSONObject> {
        return (fromDay..toDay)
            .mapNotNull { day -> daysObj.optJSONObject(day.toString()) }
            .filter { it.optInt("_") > 0 }
    }

    /**
     * Returns daysBack values, oldest first and ending with today. Today comes from a live query,
     * and earlier days come from the stored "apps_days" minutes. A daysBack of 0 produces an empty
     * range.
     */
    fun getDailyAppMinutesForRange(
        daysBack: Int,
        context: Context,
        packageName: String
    ): List<Int> {
        val epochDay = todayEpochDay()
        val obj: JSONObject = try {
            JSONObject(context.getSharedPreferences("progress", 0).getString("apps_days", "{}") ?: "{}")
        } catch (unused: Exception) {
            JSONObject()
        }
        val hasPermission = hasUsageStatsPermission(context)
        var todayMs = 0L
        if (hasPermission) {
            val singleMap = queryUsageByDay(context, epochDay, epochDay)[epochDay]
            if (singleMap != null) {
                val ms = singleMap[packageName]
                if (ms != null) {
                    todayMs = ms
                }
            }
        }
        return ((epochDay - (daysBack - 1))..epochDay).map { day ->
            if (day == epochDay) {
                (todayMs / 60000L).toInt()
            } else {
                val dayObj = obj.optJSONObject(day.toString())
                dayObj?.optInt(packageName, 0) ?: 0
            }
        }
    }

    /**
     * Stores missing entries for the seven days before today from raw, unfiltered usage. A day
     * before the start day is stored only if it had usage. Each entry holds the total minutes
     * under "_" plus per-app minutes for the first 30 apps by KindComparator(3) order, leaving out
     * apps under one minute.
     */
    fun pruneAndSaveHistory(
        context: Context,
        rawMinutesMap: Map<Long, Map<String, Long>>,
        startDay: Long,
        todayEpochDay: Long
    ) {
        val prefs = context.getSharedPreferences("progress", 0)
        val daysObj = try {
            JSONObject(prefs.getString("apps_days", "{}") ?: "{}")
        } catch (unused: Exception) {
            JSONObject()
        }
        var changed = false

        // Capture missing days of the last 7 days before today
        for (day in (todayEpochDay - 7)..<todayEpochDay) {
            val key = day.toString()
            if (!daysObj.has(key)) {
                val rawApps = rawMinutesMap[day] ?: emptyMap()
                val totalMsRaw = rawApps.values.sum()

                if (totalMsRaw > 0L || day >= startDay) {
                    val data = JSONObject().put("_", (totalMsRaw / 60000L).toInt())
                    // Keep at most 30 apps per day
                    for ((pkg, value) in rawApps.entries.sortedWith(KindComparator(3)).take(30)) {
                        val mins = (value / 60000L).toInt()
                        if (mins > 0) {
                            data.put(pkg, mins)
                        }
                    }
                    daysObj.put(key, data)
                    changed = true
                }
            }
        }

        // The key list is built before removing for the same iterator reason as in recordBlock,
        // and any removal marks the object for saving.
        val rawKeys = daysObj.keys().asSequence()
            .filter { isStaleDay(it, todayEpochDay) }
            .toList()
        for (key in rawKeys) {
            daysObj.remove(key)
            changed = true
        }

        if (changed) {
            prefs.edit().putString("apps_days", daysObj.toString()).apply()
        }

        // Phone baseline: per-app average over the 7 days before the start day, set once during the first week.
        if (!prefs.contains("phone_base") && (todayEpochDay - startDay) <= 6) {
             val baselineRange = (startDay - 7)..<startDay
             val samples = baselineRange
                 .mapNotNull { day -> daysObj.optJSONObject(day.toString()) }
                 .filter { it.optInt("_") > 0 }

             if (samples.size >= MIN_DISTINCT_BASELINE) {
                 val avg = averageAppUsage(samples)
                 prefs.edit().putString("phone_base", avg.toString()).apply()
             }
        }
    }

    /** Day keys older than 35 days before today (a non-numeric key counts as day 0). */
    private fun isStaleDay(key: String, today: Long): Boolean = (key.toLongOrNull() ?: 0L) < today - 35

    // ── Names other screens call ──────────────────────────────────────────────

    @JvmStatic
    fun getTodayBlocks(context: Context): Int = getBlocksToday(context)

    @JvmStatic
    fun loadUsageStats(context: Context, startDay: Long, endDay: Long): Map<Long, Map<String, Long>> =
        queryUsageByDay(context, startDay, endDay)

    @JvmStatic
    fun minutesPerDay(rawMinutesMap: Map<Long, Map<String, Long>>, packages: Set<String>): Map<Long, Int> =
        filterMinutesByPackages(rawMinutesMap, packages)

    fun filterDaysWithUsage(daysObj: JSONObject, fromDay: Long, toDay: Long): List<JSONObject> =
        getDaysWithUsage(daysObj, fromDay, toDay)

    /** The stored day summaries ("days"), oldest first. */
    fun entries(context: Context): List<JSONObject> {
        val daysObj = getDaysJson(context)
        return daysObj.keys().asSequence().sortedBy { it.toLongOrNull() ?: 0L }
            .mapNotNull { daysObj.optJSONObject(it) }.toList()
    }
}

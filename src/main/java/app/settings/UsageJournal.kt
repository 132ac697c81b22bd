/*
 * Keeps the usage journal in memory and persists it as one JSON string per day under keys of the
 * form "d:" plus the ISO date. todayUsage and daysEndingAt load the preferences once through
 * loadJournal, which drops unreadable and expired entries. Writes go through requestSave, which
 * either saves at once or waits until 30 seconds have passed since the last save. Each save
 * rewrites every day held in memory and evicts days past the 35-day cutoff. The short JSON keys in
 * parseDay and saveJournal map one-to-one to DayUsage and RateWindow fields, so both must change
 * together.
 */
package app.settings

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate

// The on-device usage journal: one JSON entry per day in SharedPreferences,
// kept for 35 days.
object UsageJournal {

    /**
     * Set before the preferences are read, so loading happens once per process.
     */
    private var loaded = false
    /**
     * Set by requestSave and cleared after each save.
     */
    private var dirty = false
    /**
     * Time of the last save, used by requestSave for the 30-second throttle; it starts at 0, so
     * the first unforced request always saves.
     */
    private var lastSaveMs = 0L

    val dayMilestones = listOf(3, 7, 14, 30, 100)

    // Day key -> DayUsage object
    private val days = HashMap<LocalDate, DayUsage>()

    private fun loadJournal(context: Context) {
        if (loaded) return
        loaded = true

        val prefs = context.applicationContext.getSharedPreferences("filter_journal", Context.MODE_PRIVATE)
        val now = LocalDate.now()
        val oldestDaysAgo = now.minusDays(35) // Entries older than 35 days are dropped

        val toRemove = ArrayList<String>()

        // Only string values under keys starting with d: are days; other keys such as alive_at are
        // left alone.
        for ((key, value) in prefs.all) {
            if (key.startsWith("d:") && value is String) {
                val dateStr = key.substring(2)
                // A key whose date or JSON fails to parse is queued for removal with the expired
                // ones, so a corrupt entry is deleted instead of being retried on every load.
                try {
                    val date = LocalDate.parse(dateStr)
                    // isBefore is strict, so an entry exactly 35 days old is kept and one 36 days
                    // old is dropped.
                    if (date.isBefore(oldestDaysAgo)) {
                        toRemove.add(key)
                        continue
                    }

                    val obj = JSONObject(value)
                    val du = parseDay(date, obj)
                    days[date] = du
                } catch (e: Exception) {
                    toRemove.add(key)
                }
            }
        }

        if (toRemove.isNotEmpty()) {
            val editor = prefs.edit()
            for (key in toRemove) editor.remove(key)
            editor.apply()
        }
    }

    /**
     * Missing fields fall back to 0 or false, so partial entries load without error; a package
     * whose value is not a JSON object is skipped.
     */
    private fun parseDay(date: LocalDate, obj: JSONObject): DayUsage {
        val du = DayUsage(date)
        du.openCount = obj.optInt("c", 0)
        du.sessionCount = obj.optInt("s", 0)
        du.smoothedMinutes = obj.optLong("sm", 0L)
        du.idleMs = obj.optLong("off", 0L)
        du.seen = obj.optBoolean("seen", false)

        val appsObj = obj.optJSONObject("apps") ?: JSONObject()
        val appKeys = appsObj.keys()
        while (appKeys.hasNext()) {
            val pkg = appKeys.next()
            val appObj = appsObj.optJSONObject(pkg) ?: continue
            val ru = du.appUsageFor(pkg)
            ru.lastTimestamp = appObj.optLong("t", 0L)
            ru.sampleCount = appObj.optInt("w", 0)
            ru.minValue = appObj.optInt("a", 0)
            ru.maxValue = appObj.optInt("b", 0)
            ru.index = appObj.optInt("m", 0)

            val hArr = appObj.optJSONArray("h")
            if (hArr != null) {
                // Copies at most the first 24 elements of h; a missing or non-numeric element
                // becomes 0 through optLong.
                for (i in 0 until minOf(24, hArr.length())) {
                    ru.samples[i] = hArr.optLong(i)
                }
            }
        }
        return du
    }

    /**
     * Writes every day held in memory, not only changed ones, in a single editor applied
     * asynchronously.
     */
    private fun saveJournal(context: Context) {
        val prefs = context.applicationContext.getSharedPreferences("filter_journal", Context.MODE_PRIVATE)
        val editor = prefs.edit()

        val now = LocalDate.now()
        val oldestDaysAgo = now.minusDays(35)

        // Evict old days from memory too
        val iter = days.keys.iterator()
        while (iter.hasNext()) {
            val date = iter.next()
            // Uses the same strict 35-day cutoff as loadJournal, so loading and saving agree on
            // the oldest day kept.
            if (date.isBefore(oldestDaysAgo)) {
                iter.remove()
                editor.remove("d:$date")
            }
        }

        for ((date, du) in days) {
            val key = "d:$date"
            val obj = JSONObject()
            obj.put("c", du.openCount)
            obj.put("s", du.sessionCount)
            obj.put("sm", du.smoothedMinutes)
            obj.put("off", du.idleMs)
            obj.put("seen", du.seen)

            val appsObj = JSONObject()
            for ((pkg, ru) in du.appUsage) {
                val appObj = JSONObject()
                appObj.put("t", ru.lastTimestamp)
                appObj.put("w", ru.sampleCount)
                appObj.put("a", ru.minValue)
                appObj.put("b", ru.maxValue)
                appObj.put("m", ru.index)

                val hArr = JSONArray()
                // Every element of samples is written, while parseDay reads back only the first
                // 24.
                for (valLong in ru.samples) {
                    hArr.put(valLong)
                }
                appObj.put("h", hArr)
                appsObj.put(pkg, appObj)
            }
            obj.put("apps", appsObj)

            editor.putString(key, obj.toString())
        }

        // alive_at lacks the d: prefix, so loadJournal skips it.
        editor.putLong("alive_at", System.currentTimeMillis())
        editor.apply()
        dirty = false
        lastSaveMs = System.currentTimeMillis()
    }

    /**
     * Counts an open on today's entry and saves immediately, bypassing the throttle.
     */
    @Synchronized
    fun recordOpen(context: Context) {
        val today = todayUsage(context)
        today.openCount++
        requestSave(context, force = true)
    }

    /**
     * Returns today's entry, creating and storing an empty one on first use so callers can change
     * it in place; changes reach the preferences only through requestSave.
     */
    fun todayUsage(context: Context): DayUsage {
        loadJournal(context)
        val today = LocalDate.now()
        return days.getOrPut(today) { DayUsage(today) }
    }

    /**
     * Example: with the last save at 100000 ms, an unforced request at 125000 ms only marks dirty,
     * while one at 130000 ms saves.
     */
    fun requestSave(context: Context, force: Boolean) {
        dirty = true
        if (force || System.currentTimeMillis() - lastSaveMs >= 30_000L) {
            saveJournal(context)
        }
    }

    /**
     * Returns exactly seven days, oldest first, ending at endDate inclusive; a missing day becomes
     * a fresh DayUsage that is not added to the journal, so changes to it are never stored.
     */
    @Synchronized
    fun daysEndingAt(context: Context, endDate: LocalDate): ArrayList<DayUsage> {
        loadJournal(context)
        val arr = ArrayList<DayUsage>(10)
        for (i in 6 downTo 0) {
            val day = endDate.minusDays(i.toLong())
            arr.add(days[day] ?: DayUsage(day))
        }
        return arr
    }

    fun recentDays(context: Context): ArrayList<DayUsage> =
        daysEndingAt(context, LocalDate.now())

    // Apps ranked by their summed journal counters over the last seven days,
    // skipping the "?" bucket.
    @Synchronized
    fun topApps(context: Context): ArrayList<String> {
        // This local list of seven days shadows the journal map.
        val days = daysEndingAt(context, LocalDate.now())
        val scores = HashMap<String, Long>()
        for (day in days) {
            for ((pkg, usage) in day.appUsage) {
                if (pkg == "?") continue
                // Example: a package with t=5, a=2 and b=3 on each of two days scores (5+2+3)*2 =
                // 20.
                scores[pkg] = (scores[pkg] ?: 0L) + usage.lastTimestamp + (usage.minValue + usage.maxValue)
            }
        }
        // Entries are ordered by KindComparator(0), and only the package names are returned.
        return scores.entries.sortedWith(KindComparator(0)).mapTo(ArrayList(scores.size)) { it.key }
    }
}

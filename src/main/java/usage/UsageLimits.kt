/*
 * The limits the block screen's slider grants against: the daily app and website budgets kept by
 * FocusPrefs, the hard-block hours, and an optional cap per session (renrerio_prefs
 * "max_session_minutes"; a session is the run of grants with less than an hour between them).
 */
package usage

import android.content.Context
import android.content.SharedPreferences
import app.settings.FocusPrefs

object UsageLimits {
    private const val SESSION_GAP_MS = 60 * 60_000L

    fun prefs(context: Context): SharedPreferences = FocusPrefs.getPrefs(context)

    fun today(): String = FocusPrefs.todayDate()

    fun isHardBlocked(context: Context): Boolean = FocusPrefs.isHardBlockActive(context)

    fun maxSessionMinutes(context: Context): Int = prefs(context).getInt("max_session_minutes", 0)

    /** Minutes left of the session cap; a session older than an hour starts again at the full cap. */
    fun remainingSessionMinutes(context: Context): Int {
        val p = prefs(context)
        val used = if (System.currentTimeMillis() - p.getLong("session_last_grant_at", 0L) < SESSION_GAP_MS)
            p.getInt("session_used_minutes", 0) else 0
        return (maxSessionMinutes(context) - used).coerceAtLeast(0)
    }

    fun refreshWebsiteDailyUsage(context: Context) = FocusPrefs.resetWebsiteDailyUsageIfNeeded(context)

    fun remainingWebsiteMinutes(context: Context): Int = FocusPrefs.getWebsiteRemainingMinutes(context)

    fun addUsedMinutes(context: Context, minutes: Int) = FocusPrefs.addDailyUsedMinutes(context, minutes)

    fun remainingDailyMinutes(context: Context): Int = FocusPrefs.getDailyRemainingMinutes(context)

    /** Counts a grant into the current session and remembers what was left after it. */
    fun recordGrant(context: Context, minutes: Int, remaining: Int) {
        val p = prefs(context)
        val now = System.currentTimeMillis()
        val used = if (now - p.getLong("session_last_grant_at", 0L) < SESSION_GAP_MS) p.getInt("session_used_minutes", 0) else 0
        p.edit().putInt("session_used_minutes", used + minutes).putLong("session_last_grant_at", now)
            .putInt("last_grant_remaining", remaining).apply()
    }
}

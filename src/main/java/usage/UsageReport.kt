/*
 * Today's use at a glance for the block screen's toast: minutes used of the daily limit and how
 * often something was blocked today.
 */
package usage

import android.content.Context
import app.settings.FocusPrefs
import app.settings.ProgressTracker

class UsageReport(val usedMinutes: Int, val limitMinutes: Int, val blocksToday: Int) {
    companion object {
        fun load(context: Context): UsageReport {
            val limit = FocusPrefs.getPrefs(context).getInt("daily_limit_minutes", 20)
            return UsageReport(limit - FocusPrefs.getDailyRemainingMinutes(context), limit, ProgressTracker.getBlocksToday(context))
        }
    }
}

/*
 * Loads a fresh NudgeUiState on the IO dispatcher and publishes it. At most once per epoch day, it
 * then sets the streak counter when yesterday's goal was met.
 */
package app.focus

import android.content.Context
import app.settings.ProgressTracker
import app.core.SymeVan
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun refreshStats(
    state: MutableState<NudgeUiState?>, counter: MutableIntState, context: Context
) {
    val s = withContext(Dispatchers.IO) { PageTimeLoader(context) }
    state.value = s
    val goalPrefs = context.getSharedPreferences("goals", Context.MODE_PRIVATE)
    val lastRewardedDay = goalPrefs.getLong("reward_day", -1)
    // reward_day is written before the delay, so a repeat call on the same day skips this block
    // even if the first call stopped during the delay.
    if (lastRewardedDay < ProgressTracker.todayEpochDay()) {
        context.getSharedPreferences("goals", Context.MODE_PRIVATE).edit()
            .putLong("reward_day", ProgressTracker.todayEpochDay()).apply()
        if (s.yesterdayGoalMet && s.streakDays > 0) {
            kotlinx.coroutines.delay(450)
            counter.intValue = s.streakDays
        }
    }
    if (counter.intValue == 0 && s.streakDays >= 3) {
        SymeVan
    }
}

/*
 * Data behind the home hero: the frog's mood, the look of the user's frog and today's wins.
 */
package app.focus.data

import android.content.Context
import app.settings.FocusPrefs
import app.settings.ProgressTracker

/** The frog's mood, picked from today's usage against the daily limit. */
enum class FrogMood { GREAT, GOOD, MEH, BAD, IDLE }

/**
 * The user's frog: accessories are the keys of the chosen goals, variant the chosen skin colour,
 * premium whether the paid look is unlocked.
 */
data class FrogProfile(val accessories: List<String>, val premium: Boolean, val variant: Int) {
    companion object {
        fun load(context: Context, premium: Boolean): FrogProfile {
            val profile = FocusPrefs.loadGoals(context)
            return FrogProfile(profile.goals.map { it.key }, premium, profile.skin)
        }
    }
}

/** Wins are the blocked attempts the user gave up on today. */
object WinsRepository {
    fun winsToday(context: Context): Int = ProgressTracker.getResistedToday(context)
}

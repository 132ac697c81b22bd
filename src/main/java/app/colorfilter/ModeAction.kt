/*
 * Event handlers for the settings screen. Each one updates a caller-owned MutableState and mirrors
 * it into SharedPreferences with apply(). Mode setters write the state first; the marker and clear
 * functions persist first, then hide or null the state. logOut ends the session and restarts the
 * main activity.
 */
package app.colorfilter

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.renrerio.MainActivity
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.service.GrayscaleController

/**
 * Stores newMode under grayscale_mode before the GrayscaleController calls, so they run after the
 * new value is in the in-memory preferences; unknown strings are stored but switch nothing.
 */
internal fun onModeChange(context: Context, modeState: MutableState<String>, newMode: String) {
    modeState.value = newMode
    val mode = modeState.value
    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        .edit().putString("grayscale_mode", mode).apply()
    GrayscaleController.invalidate()
    // Tryb "Tylko wybrane apki" nie przełącza filtra od razu.
    when (newMode) {
        "always" -> GrayscaleController.setEnabled(context, true)
        "off"    -> GrayscaleController.setEnabled(context, false)
    }
}

internal fun onSplitModeChange(context: Context, splitModeState: MutableState<String>, newMode: String) {
    splitModeState.value = newMode
    val mode = splitModeState.value
    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        .edit().putString("split_screen_mode", mode).apply()
}

internal fun setLockInMode(context: Context, lockInMode: MutableState<String>, newMode: String) {
    lockInMode.value = newMode
    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        .edit().putString("lock_in_mode", newMode).apply()
}

internal fun markHowItWorksShown(context: Context, showHowItWorks: MutableState<Boolean>) {
    context.getSharedPreferences("home_setup", Context.MODE_PRIVATE).edit()
        .putBoolean("how_it_works_shown", true).apply()
    showHowItWorks.value = false
}

internal fun markRateIntroShown(context: Context, showRateIntro: MutableState<Boolean>) {
    context.getSharedPreferences("paid_unlock", Context.MODE_PRIVATE).edit()
        .putBoolean("rate_intro_shown", true).apply()
    showRateIntro.value = false
}

/**
 * Both keys of the pending request are removed in one edit, so they are never left half-cleared.
 */
internal fun clearPendingSchedule(context: Context, pendingScheduleNew: MutableState<String?>) {
    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
        .remove("pending_schedule_request_id").remove("pending_schedule_new_json").apply()
    pendingScheduleNew.value = null
}

/**
 * Writing null through putString removes the key, the same effect as the remove() calls in the
 * other clear functions.
 */
internal fun clearPendingDailyReset(context: Context, pendingDailyReset: MutableState<String?>) {
    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
        .putString("pending_daily_reset_request", null).apply()
    pendingDailyReset.value = null
}

/**
 * The session is ended before the restart; NEW_TASK with CLEAR_TASK drops the current task's
 * activities, so MainActivity starts as the only one and back cannot return to signed-in screens.
 */
internal fun logOut(context: Context, loggedIn: MutableState<Boolean>) {
    FirebaseManager.logout()
    loggedIn.value = false
    val intent = Intent(context, MainActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    context.startActivity(intent)
}

internal fun clearPendingRate(context: Context, pendingRate: MutableState<String?>) {
    context.getSharedPreferences("paid_unlock", Context.MODE_PRIVATE).edit()
        .remove("pending_rate").remove("pending_at").apply()
    pendingRate.value = null
}

internal fun clearPendingCap(context: Context, pendingCap: MutableState<String?>) {
    context.getSharedPreferences("paid_unlock", Context.MODE_PRIVATE).edit()
        .remove("pending_cap").remove("pending_cap_at").apply()
    pendingCap.value = null
}

/**
 * One of the handlers above as a click callback, picked by [kind] as its callers number them
 * (ScheduleContent 3/4, the account dialog's "Wyloguj" 9, the home prompts 5/6; the clears take
 * the numbers between, in this file's order): 3/4 lock-in mode auto/manual, 5/6 mark the
 * how-it-works and rate intros shown, 7/8 clear the pending schedule and daily reset, 9 log out,
 * 10/11 clear the pending rate and cap.
 */
@Suppress("UNCHECKED_CAST")
class ModeAction(private val context: Context, private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> setLockInMode(context, state as MutableState<String>, "auto")
            4 -> setLockInMode(context, state as MutableState<String>, "manual")
            5 -> markHowItWorksShown(context, state as MutableState<Boolean>)
            6 -> markRateIntroShown(context, state as MutableState<Boolean>)
            7 -> clearPendingSchedule(context, state as MutableState<String?>)
            8 -> clearPendingDailyReset(context, state as MutableState<String?>)
            9 -> logOut(context, state as MutableState<Boolean>)
            10 -> clearPendingRate(context, state as MutableState<String?>)
            11 -> clearPendingCap(context, state as MutableState<String?>)
        }
    }
}

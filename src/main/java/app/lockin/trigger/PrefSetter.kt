/*
 * Turns a Boolean toggle value into a state update plus a side effect chosen by kind. Kinds 0, 1
 * and 4 persist a flag in renrerio_prefs, and kind 3 persists one in paid_unlock. Kind 2 starts
 * or stops AppMonitorService. Every kind casts the argument to Boolean and returns Unit.
 */
package app.lockin.trigger

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import app.blocker.ui.FilterState
import app.settings.FocusPrefs
import com.renrerio.service.AppMonitorService
import java.util.ArrayList

class PrefSetter(
    private val context: Context,
    private val state: MutableState<Boolean>,
    private val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * filterState is not kept, and the result is always kind 4, which writes
     * content_filter_all_apps.
     */
    constructor(
        filterState: FilterState,
        context: Context,
        state: MutableState<Boolean>,
    ) : this(context, state, 4)
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val newChecked = p1 as Boolean
                state.value = newChecked
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("lock_in_dnd_enabled", newChecked).apply()
            }
            1 -> {
                val newChecked = p1 as Boolean
                state.value = newChecked
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("lock_in_bubble_enabled", newChecked).apply()
            }
            2 -> {
                val newChecked = p1 as Boolean
                if (newChecked) {
                    try {
                        val svcIntent = Intent(context, AppMonitorService::class.java).apply {
                            action = "com.renrerio.START_MONITOR"
                            // The blocked package list is copied into an ArrayList, the type
                            // putStringArrayListExtra takes.
                            putStringArrayListExtra("blocked_packages",
                                ArrayList(FocusPrefs.blockedPackages(context)))
                        }
                        context.startForegroundService(svcIntent)
                    } catch (e: Exception) { }
                } else {
                    val stopIntent = Intent(context, AppMonitorService::class.java).apply {
                        action = "com.renrerio.STOP_MONITOR"
                    }
                    context.startService(stopIntent)
                }
                // Only this kind sets state after the side effect, so it records the requested
                // value even when starting failed.
                state.value = newChecked
            }
            3 -> {
                val newChecked = p1 as Boolean
                state.value = newChecked
                context.getSharedPreferences("paid_unlock", Context.MODE_PRIVATE)
                    .edit().putBoolean("enabled", newChecked).apply()
            }
            else -> {
                val newChecked = p1 as Boolean
                state.value = newChecked
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("content_filter_all_apps", newChecked).apply()
            }
        }
        return Unit
    }
}

/*
 * Applies a newly chosen numeric cap in one of three ways, chosen by the mode the constructor
 * fixed, and then refreshes the state the caller shows. Mode 0 hands the cap to
 * SymeVan.applyLimit. Mode 1 stores a daily cap in preferences, delaying any loosening. Mode 2
 * stores a countdown length in seconds, unless a FilterState with partners has to approve a longer
 * one.
 */
package app.symevan

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.core.SymeVan
import app.blocker.ui.FilterState

/**
 * resultState holds a MutableState for modes 0 and 1 and a FilterState for mode 2; invoke casts it
 * based on mode.
 */
class CapSetter private constructor(
    private val mode: Int,
    private val context: Context,
    private val cap: Int,
    private val capState: MutableIntState,
    private val resultState: Any,
) : () -> Unit {
    /**
     * Always selects mode 2, so resultState is guaranteed to be a FilterState.
     */
    constructor(cap: Int, capState: MutableIntState, context: Context, resultState: FilterState) :
        this(2, context, cap, capState, resultState)

    /**
     * Intended for modes 0 and 1; any other mode value reaches the FilterState cast with a
     * MutableState.
     */
    constructor(context: Context, cap: Int, capState: MutableIntState, summaryState: MutableState<*>, mode: Int) :
        this(mode, context, cap, capState, summaryState)

    override fun invoke() {
        when (mode) {
            0 -> {
                // capState only changes when setRate reports success, but the summary is
                // refreshed either way.
                if (SymeVan.setRate(context, cap)) {
                    capState.intValue = cap
                }
                @Suppress("UNCHECKED_CAST")
                val summaryState = resultState as MutableState<Any?>
                summaryState.value = SymeVan.limitSummary(context)
            }
            1 -> {
                // Caps outside dayCaps are ignored, and only the summary is refreshed.
                if (SymeVan.CAP_LEVELS.contains(cap)) {
                    val current = SymeVan.getDayCap(context)
                    val editor = context.getSharedPreferences("paid_unlock", 0).edit()
                    // 0 means no cap; any other lower value is stricter
                    val stricter = cap != 0 && (current == 0 || cap < current)
                    // Example: current 30, cap 60 is not stricter and goes pending for 86400000 ms
                    // (24 h); current 0, cap 30 applies at once; cap 0 with current 30 goes
                    // pending.
                    if (cap != current && !stricter) {
                        // A looser cap only takes effect a day later
                        editor.putInt("pending_cap", cap)
                            .putLong("pending_cap_at", System.currentTimeMillis() + 86400000L)
                            .apply()
                    } else {
                        // Applying directly also drops any pending looser cap; choosing the
                        // current value again takes this path too.
                        editor.putInt("day_cap", cap).remove("pending_cap").remove("pending_cap_at").apply()
                        capState.intValue = cap
                    }
                }
                @Suppress("UNCHECKED_CAST")
                val summaryState = resultState as MutableState<Any?>
                summaryState.value = SymeVan.dayCapSummary(context)
            }
            else -> {
                val filterState = resultState as FilterState
                // Raising the countdown while partners must consent goes through updateState, and
                // nothing is saved here.
                if (cap > capState.intValue && !filterState.canChange) {
                    filterState.updateState("Dłuższe odliczanie: $cap s", contentWarnSeconds = cap)
                    return
                }
                capState.intValue = cap
                // The UI state keeps the raw cap, but the stored value is clamped, so 2 becomes 3
                // and 12 becomes 10.
                context.getSharedPreferences("renrerio_prefs", 0).edit()
                    .putInt("content_warn_seconds", cap.coerceIn(3, 10))
                    .apply()
            }
        }
    }
}

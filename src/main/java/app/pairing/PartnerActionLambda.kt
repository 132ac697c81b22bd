/*
 * Bundles five unrelated zero-argument actions into one Function0, choosing among them by a branch
 * number that is fixed by whichever constructor overload was used. Every overload stores its
 * arguments in the same seven untyped fields, and invoke casts them back according to the branch,
 * so one field, such as partners, may hold a View in one branch and a Set in another. The actions
 * are: launching the pairing-code acceptor, checking for partners before raising a boolean state,
 * saving or deferring a daily limit, starting focus, and splitting content-filter skip apps
 * between saving at once and a pending partner request.
 */
package app.pairing

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.blocker.ui.AppEntry
import app.blocker.ui.FilterState
import app.feed.FeedUnlockCallback
import app.renrerio.ui.InsightScreens
import app.renrerio.ui3.SettingsComposables
import app.settings.FocusPrefs
import com.renrerio.data.firebase.Partner
import com.renrerio.service.startFocus
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Field names follow the first overload, and the other overloads reuse them for unrelated values.
 * The casts in invoke must match the overload that picked the branch, or a ClassCastException is
 * thrown.
 */
class PartnerActionLambda private constructor(
    private val branch: Int,
    private val source: Any?,
    private val partners: Any?,
    private val limitState: Any?,
    private val partnerState: Any?,
    private val context: Any?,
    private val callback: Any?,
) : Function0<Any?> {
    constructor(context: CoroutineScope, callback: Function0<*>, source: MutableState<*>, partners: MutableState<*>, limitState: MutableState<*>, partnerState: MutableState<*>) :
        this(0, source, partners, limitState, partnerState, context, callback)
    constructor(partners: View, context: CoroutineScope, source: MutableState<*>, limitState: FeedUnlockCallback, partnerState: FeedUnlockCallback, callback: Function0<*>) :
        this(3, source, partners, limitState, partnerState, context, callback)
    constructor(context: Context, source: MutableState<*>, partners: MutableState<*>, limitState: MutableState<*>, partnerState: MutableState<*>, callback: MutableState<*>) :
        this(1, source, partners, limitState, partnerState, context, callback)
    constructor(context: Context, source: MutableState<*>, callback: MutableIntState, partnerState: MutableFloatState, partners: MutableState<*>, limitState: MutableState<*>) :
        this(2, source, partners, limitState, partnerState, context, callback)
    constructor(callback: Function0<*>, source: MutableState<*>, context: Iterable<*>, limitState: Context, partners: Set<*>, partnerState: FilterState) :
        this(4, source, partners, limitState, partnerState, context, callback)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (branch) {
            // Launches the acceptor in the given scope and returns Unit without waiting for it to
            // finish.
            0 -> {
                (context as CoroutineScope).launch { PairingCodeAcceptor(callback as Function0<Unit>, source as MutableState<Boolean>, partners as MutableState<Boolean>, limitState as MutableState<String>, partnerState as MutableState<String>).accept() }
                Unit
            }
            1 -> {
                val known = source as State<List<Partner>>
                // When the partner list is empty, a long toast is shown. Its text is the
                // no-connection message only when known_partner_count in prefs is above zero, and
                // the pair-first message otherwise.
                if (known.value.isEmpty()) {
                    val f = context as Context
                    val msg = if (known.value.isEmpty() && f.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getInt("known_partner_count", 0) > 0)
                        "Brak połączenia z partnerem. Ta zmiana wymaga jego zgody — spróbuj, gdy będzie internet."
                    else "Najpierw sparuj się z partnerem"
                    Toast.makeText(f, msg, Toast.LENGTH_LONG).show()
                } else {
                    (partners as MutableState<String>).value = ""
                    (limitState as MutableState<String>).value = ""
                    if (known.value.size == 1) (partnerState as MutableState<Partner?>).value = known.value[0]
                    (callback as MutableState<Boolean>).value = true
                }
                Unit
            }
            2 -> {
                // A non-null string in source means nothing is saved: the float state and the
                // current int value are handed to setSliderValue instead.
                if ((source as State<String?>).value != null) {
                    SettingsComposables.setSliderValue(partnerState as MutableFloatState, (callback as MutableIntState).intValue)
                } else {
                    // roundToInt rounds ties upward, so 29.5 becomes 30.
                    val v = (partnerState as MutableFloatState).floatValue.roundToInt()
                    val f = context as Context
                    val prefs = f.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    // Falls back to 20 minutes when no limit has been saved yet.
                    val current = prefs.getInt("daily_limit_minutes", 20)
                    val isLarge = v > current
                    // A raised limit is only applied directly when no partner is known
                    val isNewSetup = isLarge && (partners as State<List<*>>).value.isEmpty() &&
                        prefs.getInt("known_partner_count", 0) <= 0
                    // Example: with a saved 20 and a slider at 30 while a partner is known,
                    // limitState gets 30 and nothing is saved. A slider at 15, or at 30 with an
                    // empty list and a zero count, writes the value to both the int state and
                    // prefs.
                    if (isLarge && !isNewSetup) (limitState as MutableState<Int?>).value = v
                    else {
                        (callback as MutableIntState).intValue = v
                        prefs.edit().putInt("daily_limit_minutes", v).apply()
                    }
                }
                Unit
            }
            // Passes the six values straight to startFocus and returns its result.
            3 -> startFocus(partners as View, context as CoroutineScope, source as MutableState<*>, limitState as FeedUnlockCallback, partnerState as FeedUnlockCallback, callback as Function0<*>)
            else -> {
                // The entries present in both sets are saved at once; the rest are either
                // handed to the filter state or saved as well.
                val savedSkip = (context as Iterable<String>).toSet()
                val newSkip = partners as Set<String>
                val toBlock = newSkip - savedSkip
                // Subtracting twice yields the intersection. Saved {a, b} and new {b, c} give
                // stillSkipping {b} and toBlock {c}.
                val stillSkipping = newSkip - (newSkip - savedSkip)
                val applyCtx = limitState as Context
                FocusPrefs.saveContentFilterSkipApps(applyCtx, stillSkipping)
                if (toBlock.isNotEmpty()) {
                    val filter = partnerState as FilterState
                    // With partners, toBlock is not saved but passed as pendingSkipApps, together
                    // with a localized text. Without partners, prefs end up holding {b, c}
                    // in the example above.
                    if (!filter.canChange) {
                        // Packages in toBlock that have no installed entry add no label, and a
                        // null app list counts as empty.
                        val installed = ((source as State<List<AppEntry>?>).value ?: emptyList()).filter { toBlock.contains(it.packageName) }.map { it.label }
                        filter.updateState(pending = InsightScreens.localize("Pominięcie w trybie „cały telefon”: ", "Skip in “whole phone” mode: ") + installed.joinToString(", "), pendingSkipApps = toBlock)
                    } else {
                        FocusPrefs.saveContentFilterSkipApps(applyCtx, stillSkipping + toBlock)
                    }
                }
                (callback as Function0<*>).invoke()
                Unit
            }
        }
}

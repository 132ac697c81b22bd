/*
 * Runs one stored action when invoked, chosen by kind. The secondary constructors reorder their
 * arguments into the same five untyped fields, and two of them fix the kind (2 and 1). Most
 * actions first persist data through FocusPrefs or SharedPreferences and then push the result into
 * Compose MutableState or a callback. The others delegate, to submitWebsite or to an
 * AnonymousSignIn run.
 */
package app.detox

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.auth2.AnonymousSignIn
import app.blocklist.submitWebsite
import app.lockin.trigger.TriggerApp
import app.settings.BlockedTimeRange
import app.settings.DetoxSession
import app.settings.FocusPrefs
import com.renrerio.data.model.OverlayRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Each kind casts first, context, output and state to the types it expects. Pairing a kind with
 * the wrong arguments throws ClassCastException only when the action is invoked.
 */
class ActionTask private constructor(val kind: Int, val first: Any?, val context: Any?, val output: Any?, val state: Any?) : () -> Any? {

    constructor(triggerApp: TriggerApp, state: MutableState<*>, output: MutableState<*>, context: Context) : this(2, triggerApp, context, output, state)

    constructor(context: Context, first: Any?, state: MutableState<*>, output: MutableState<*>, kind: Int) : this(kind, first, context, output, state)

    constructor(first: Any?, state: Any?, context: Any?, output: Any?, kind: Int) : this(kind, first, context, output, state)

    /**
     * Kind 1: the callback lands in output and the text-input state lands in state.
     */
    constructor(session: DetoxSession, context: Context, onUpdate: (DetoxSession) -> Unit, state: MutableState<*>) : this(1, session, context, onUpdate, state)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Unlike kind 1, this appends the given string with no blank or dot check.
                val website = state as String
                val session = first as DetoxSession
                val updated = session.copy(websites = session.websites + website)
                // The session is saved before the callback runs, so the callback receives the same
                // copy that was stored.
                FocusPrefs.saveDetoxSession(context as Context, updated)
                (output as (DetoxSession) -> Unit).invoke(updated)
                return Unit
            }
            1 -> {
                val input = state as MutableState<String>
                // Only non-blank input containing a dot is accepted as a website.
                if (input.value.isBlank() || !input.value.contains(".", false)) {
                    return Unit
                }
                val session = first as DetoxSession
                val updated = session.copy(websites = session.websites + input.value)
                FocusPrefs.saveDetoxSession(context as Context, updated)
                (output as (DetoxSession) -> Unit).invoke(updated)
                // The field is cleared only after an accepted save, so rejected text stays in the
                // input.
                input.value = ""
                return Unit
            }
            2 -> {
                val selected = state as MutableState<Set<String>>
                // Adding a package already in the set leaves the set unchanged, but the
                // preferences are still rewritten.
                selected.value = selected.value + (first as TriggerApp).packageName
                val packages = selected.value
                val c = context as Context
                // The whole set is stored as one JSON array string, replacing the previous value;
                // apply() writes asynchronously.
                val jSONArray = JSONArray(packages.toList())
                c.getSharedPreferences("renrerio_prefs", 0).edit().putString("lock_in_allowed_apps", jSONArray.toString()).apply()
                (output as MutableState<Any?>).value = null
                return Unit
            }
            3 -> {
                val rule = first as OverlayRule
                val id = rule.id
                val c = context as Context
                // Every rule sharing the id is removed. If none match, the unchanged list is saved
                // anyway.
                val mutableList = FocusPrefs.loadOverlayRules(c).filterNot { overlayRule -> overlayRule.id == id }
                FocusPrefs.saveOverlayRules(c, ArrayList(mutableList))
                (state as MutableState<Boolean?>).value = null
                // The list is reloaded from storage rather than reusing the filtered one, so
                // output shows what was stored.
                val rules = FocusPrefs.loadOverlayRules(c)
                (output as MutableState<List<OverlayRule>?>).value = rules
                return Unit
            }
            4 -> {
                val end = first as MutableIntState
                val start = state as MutableIntState
                // When start and end report the same intValue, no range is added and output stays as it
                // was.
                if (end.intValue != start.intValue) {
                    val ranges = context as MutableState<List<BlockedTimeRange>>
                    ranges.value = ranges.value + BlockedTimeRange(start.intValue, end.intValue)
                    (output as MutableState<Boolean>).value = false
                    return Unit
                }
                return Unit
            }
            5 -> {
                submitWebsite(context as Context, first as MutableState<String>, state as MutableState<Boolean>, output as MutableState<List<String>>)
                return Unit
            }
            6 -> {
                val inProgress = state as MutableState<Boolean>
                // The flag is raised before the call below and is never reset in this branch; the
                // state goes to AnonymousSignIn along with the result state.
                inProgress.value = true
                val result = output as MutableState<String?>
                (first as CoroutineScope).launch { AnonymousSignIn(context as () -> Unit, result, inProgress) }
                return Unit
            }
            else -> {
                val input = state as MutableState<String>
                // Blank input triggers nothing. Otherwise the callback gets the text and two
                // optional strings that may be null, and the input is not cleared.
                if (!input.value.isBlank()) {
                    (first as (String, String?, String?) -> Unit).invoke(input.value, (context as MutableState<String?>).value, (output as MutableState<String?>).value)
                    return Unit
                }
                return Unit
            }
        }
    }
}

/*
 * Bundles the no-argument click and confirm actions of several screens into one class. Kind
 * selects the body, which casts target, state and payload to the types it needs. The actions write
 * Compose state holders, edit shared preferences, launch a coroutine that sends a chat message, or
 * queue a rule change and report through a Toast. The two secondary constructors only reorder
 * their arguments. One of them also fixes kind at 6.
 */
package app.nav

import P.b0_2
import P.e0_2
import P.f0_2
import android.content.Context
import android.view.View
import android.widget.Toast
import app.partners.SendChatMessageJob
import app.settings.FocusPrefs
import app.focus.FocusRules
import app.settings.TimedFlag
import app.rules.RuleProposal
import app.rules.RuleStore
import app.settings.SettingsActions
import app.text.Texts
import app.ui.ViewHelpers
import com.renrerio.data.firebase.UnlockRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Lambdy-akcje Unit: zapis stanu i preferencji, korutyna wysyłki, Toast. */
class ActionRunnable(val target: Any?, val state: b0_2<Any?>, val payload: Any?, val kind: Int) : () -> Unit {

    /**
     * Puts context into target and onDone into payload, so kind 6 can cast them back.
     */
    constructor(state: b0_2<Any?>, context: Context, onDone: () -> Unit) : this(context, state, onDone, 6)

    /**
     * Takes payload before state, but sets the fields exactly as the primary constructor would.
     */
    constructor(target: Any?, payload: Any?, state: b0_2<Any?>, kind: Int) : this(target, state, payload, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                (target as android.content.Context).getSharedPreferences("premium", 0).edit().putBoolean("intro_shown", true).apply()
                state.setValue(false)
                (payload as b0_2<Any?>).setValue(true)
            }
            1 -> {
                // If the input is blank or only whitespace, nothing is sent and the field keeps
                // its text. Otherwise the trimmed text is captured before the field is cleared, so
                // the job receives the message.
                if (!(state.value as String).isBlank()) {
                    val text = (state.value as String).trim()
                    state.setValue("")
                    (target as CoroutineScope).launch(block = SendChatMessageJob(payload as UnlockRequest, text, null))
                }
            }
            2 -> (target as (Int?, String) -> Unit).invoke((payload as f0_2).g(), state.value as String)
            3 -> {
                ViewHelpers.feedback(target as android.view.View)
                state.setValue(payload as TimedFlag)
            }
            // Removes three word-progress keys in one edit, then writes 0 to both state holders.
            4 -> {
                (target as Context).getSharedPreferences("renrerio_prefs", 0).edit()
                    .remove("english_words_known").remove("english_words_struggling").remove("english_hard_share").apply()
                (state as f0_2).h(0)
                (payload as e0_2).h(0f)
            }
            5 -> {
                val uid = payload as String
                val context = target as Context
                FocusPrefs.updateEntry(context, uid)
                // Reads the entries back after the update, so the state holds the value that was
                // just written.
                state.setValue(t4.n_2.w0(t4.n_2.F0(FocusPrefs.entries(context) as Iterable<*>)))
            }
            6 -> SettingsActions.applySetting(target as Context, payload as () -> Unit, state.value as Boolean)
            // Sets state to false, then stores the RuleStore count in the payload holder.
            7 -> { state.setValue(false); (payload as f0_2).h(RuleStore.count(target as Context)) }
            else -> {
                val proposal = payload as RuleProposal
                val rid = proposal.text
                val gid = Texts.aliases[rid]
                // Text with no alias entry is used as its own identifier.
                val effGid = gid ?: rid
                val ctx = target as Context
                val queued = FocusPrefs.pendingRequest(ctx)
                // Only one request may wait at a time. If one is already pending, nothing is
                // submitted and this message is shown instead.
                val msg = if (queued != null) "Poprzednia pro\u015bba wci\u0105\u017c czeka na zgod\u0119 partnera."
                    else {
                        FocusPrefs.submitRequest(ctx, "local", FocusRules.build(ctx, proposal.scope, proposal.target, proposal.mode, proposal.start, proposal.end, proposal.limit, proposal.strict, proposal.enabled, proposal.action, proposal.days, proposal.duration), effGid, true)
                        null
                    }
                // After a successful submission msg is null, so the long-duration Toast appears
                // only when a request is already pending.
                msg?.let { m -> Toast.makeText(ctx, Texts.resolve(m), 1).show() }
                // Runs in both branches and clears the proposal state either way.
                state.setValue(null)
            }
        }
    }
}

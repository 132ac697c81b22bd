/*
 * The content filter's partner rule, shared by the filter screens. While the filter is on and a
 * partner watches, a change that loosens it is not applied: updateState keeps it as the pending
 * change, and Dialogs shows PartnerSendDialog, which sends it as one partner request
 * (BreakManager.requestFilterChange). Tightening changes, and every change without a partner,
 * are written at once.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.settings.BreakManager
import com.renrerio.data.firebase.Partner

class FilterState(private val context: Context) {

    /** One change waiting to be sent; the fields follow BreakManager.requestFilterChange. */
    class Change(
        val summary: String, val removeApps: Set<String>?, val strength: Int?, val enabled: Boolean?,
        val shareBlock: Boolean?, val valueAllow: Boolean?, val allApps: Boolean?, val bubble: Boolean?,
        val appStrength: Map<String, Int>?, val targets: Int?, val addSkip: Set<String>?, val warnSeconds: Int?,
    )

    private val prefs get() = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)

    var partners by mutableStateOf<List<Partner>>(emptyList())
    var change by mutableStateOf<Change?>(null)
    /** A narrowing of the targets waiting for the user's OK: message and the new mask. */
    var confirm by mutableStateOf<Pair<String, Int>?>(null)
    /** Countdown seconds (3..10) shown by the picker. */
    val warnSeconds = mutableIntStateOf(prefs.getInt("content_warn_seconds", 7).coerceIn(3, 10))

    suspend fun loadPartners() {
        partners = BreakManager.refreshPartners(context)
    }

    fun hasPartners(): Boolean = partners.isNotEmpty() || prefs.getInt("known_partner_count", 0) > 0

    fun isActive(): Boolean = prefs.getBoolean("content_filter_enabled", true)

    /** False while loosening needs a partner's consent. */
    val canChange: Boolean get() = !(isActive() && hasPartners())

    fun updateState(
        pending: String, removeApps: Set<String>? = null, strength: Int? = null, enabled: Boolean? = null,
        shareBlock: Boolean? = null, valueAllow: Boolean? = null, allApps: Boolean? = null, bubble: Boolean? = null,
        appStrength: Map<String, Int>? = null, targets: Int? = null, pendingSkipApps: Set<String>? = null,
        contentWarnSeconds: Int? = null,
    ) {
        change = Change(pending, removeApps, strength, enabled, shareBlock, valueAllow, allApps, bubble, appStrength, targets, pendingSkipApps, contentWarnSeconds)
    }

    /** Countdown seconds: a longer countdown needs the partner, a shorter one is saved. */
    fun updateState(seconds: Int, context: Context) {
        val current = prefs.getInt("content_warn_seconds", 7)
        if (seconds > current && !canChange) {
            updateState("D\u0142u\u017csze odliczanie: $seconds s", contentWarnSeconds = seconds)
        } else {
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putInt("content_warn_seconds", seconds).apply()
            warnSeconds.intValue = seconds
        }
    }

    /** Strength 0..2: a milder one needs the partner while the filter is on. */
    fun updateStrength(strength: Int, selected: MutableIntState, context: Context) {
        if (strength < selected.intValue && !canChange) {
            val label = strengthOptions.firstOrNull { it.third == strength }?.first ?: "$strength"
            updateState("Si\u0142a filtra: $label", strength = strength)
        } else {
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putInt("content_filter_strength", strength).apply()
            selected.intValue = strength
        }
    }

    fun showConfirm(message: String, targets: Int) {
        confirm = message to targets
    }

    /** The send dialog for a pending change and the targets confirmation. */
    @Composable
    fun Dialogs() {
        change?.let { c ->
            PartnerSendDialog(c.summary, partners, onDismiss = { change = null }) { partner, note ->
                val error = BreakManager.requestFilterChange(
                    context, partner, note, c.summary, c.removeApps, c.strength, c.enabled, c.shareBlock, c.valueAllow,
                    c.allApps, c.bubble, c.appStrength, c.targets, c.addSkip, c.warnSeconds,
                )
                if (error != null) throw IllegalStateException(error)
            }
        }
        confirm?.let { (message, targets) ->
            ConfirmationDialog(message, onConfirm = {
                confirm = null
                if (!canChange) {
                    updateState(message, targets = targets)
                } else {
                    prefs.edit().putInt("content_filter_targets", targets).apply()
                }
            }, onDismiss = { confirm = null })
        }
    }
}

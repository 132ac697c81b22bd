/*
 * Wraps two unrelated actions in one zero-argument callable whose mode is fixed by the constructor
 * used. Each public constructor sets kind and only the fields that mode reads, leaving the rest
 * null, and invoke dispatches on kind and dereferences those fields with !!. Mode 0 checks the
 * chosen partner and launches requestWebsiteRemoval with the dialog's state holders; mode 1
 * advances a step counter and, at the last step, saves the answers and calls onDone.
 */
package app.blocklist

import android.content.Context
import android.view.View
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.renrerio.util.hideKeyboard
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * kind 0: sends a website removal request to the chosen partner.
 * kind 1: moves to the next setup step, saving the answers after the last one.
 */
class SetupStepAction private constructor(
    private val kind: Int,
    private val context: Context,
    private val scope: CoroutineScope? = null,
    private val snackbarHostState: SnackbarHostState? = null,
    private val partner: MutableState<Partner?>? = null,
    private val error: MutableState<String>? = null,
    private val sending: MutableState<Boolean>? = null,
    private val reason: MutableState<String>? = null,
    private val pendingRemovals: MutableState<Map<String, String>>? = null,
    private val websiteToRemove: MutableState<String?>? = null,
    private val website: String? = null,
    private val view: View? = null,
    private val goals: SnapshotStateList<out Enum<*>>? = null,
    private val onDone: (() -> Unit)? = null,
    private val step: MutableIntState? = null,
    private val movingForward: MutableState<Boolean>? = null,
    private val isGirl: MutableState<Boolean?>? = null,
    private val skin: MutableIntState? = null,
    private val estimate: MutableState<Int?>? = null,
    private val defaultEstimate: MutableIntState? = null,
) : () -> Unit {

    /**
     * Mode 0 constructor: everything the website removal request needs, including the site itself.
     */
    constructor(
        snackbarHostState: SnackbarHostState,
        partner: MutableState<Partner?>,
        error: MutableState<String>,
        sending: MutableState<Boolean>,
        reason: MutableState<String>,
        pendingRemovals: MutableState<Map<String, String>>,
        websiteToRemove: MutableState<String?>,
        context: Context,
        scope: CoroutineScope,
        website: String,
    ) : this(
        kind = 0,
        context = context,
        scope = scope,
        snackbarHostState = snackbarHostState,
        partner = partner,
        error = error,
        sending = sending,
        reason = reason,
        pendingRemovals = pendingRemovals,
        websiteToRemove = websiteToRemove,
        website = website,
    )

    /**
     * Mode 1 constructor: the step counter and every answer written when setup finishes.
     */
    constructor(
        view: View,
        context: Context,
        goals: SnapshotStateList<out Enum<*>>,
        onDone: () -> Unit,
        step: MutableIntState,
        movingForward: MutableState<Boolean>,
        isGirl: MutableState<Boolean?>,
        skin: MutableIntState,
        estimate: MutableState<Int?>,
        defaultEstimate: MutableIntState,
    ) : this(
        kind = 1,
        context = context,
        view = view,
        goals = goals,
        onDone = onDone,
        step = step,
        movingForward = movingForward,
        isGirl = isGirl,
        skin = skin,
        estimate = estimate,
        defaultEstimate = defaultEstimate,
    )

    override fun invoke() {
        // Any kind other than 0 is treated as the step action.
        when (kind) {
            0 -> {
                val selected = partner!!.value
                // Without a partner nothing is sent; only the error text is set for the dialog to
                // show.
                if (selected == null) {
                    error!!.value = "Wybierz partnera"
                } else {
                    // sending is raised and the old error cleared before the coroutine starts;
                    // requestWebsiteRemoval receives both holders and reports its outcome through
                    // them.
                    sending!!.value = true
                    error!!.value = ""
                    scope!!.launch {
                        WebsiteBlocklistContent_sendRemovalRequest(
                            website!!, selected, context, snackbarHostState!!, reason!!,
                            pendingRemovals!!, websiteToRemove!!, error, sending,
                        )
                    }
                }
            }
            else -> {
                val stepState = step!!
                val current = stepState.intValue
                // Steps run 0 to 3: from 0, 1 or 2 the counter goes up by one, and at 3 the
                // answers are saved instead.
                if (current < 3) {
                    val next = stepState.intValue + 1
                    // Set before the step changes, so whatever reacts to the new step already sees
                    // the direction; next is one more than the current step, so the value is true
                    // here.
                    movingForward!!.value = next > stepState.intValue
                    stepState.intValue = next
                } else {
                    hideKeyboard(view!!)
                    val chosenGoals = goals!!.toList()
                    // An unanswered gender question is stored as false, and below an unanswered
                    // estimate falls back to defaultEstimate.
                    val girl = isGirl!!.value ?: false
                    val skinValue = skin!!.intValue
                    val estimateValue = estimate!!.value ?: defaultEstimate!!.intValue
                    // Mode 0 is MODE_PRIVATE. Only the first three goals are kept, joined by enum
                    // name, so [A, B, C, D] is stored as "A,B,C"; "set" marks setup as finished,
                    // and apply writes to disk asynchronously.
                    context.getSharedPreferences("goals", 0).edit()
                        .putString("goals", chosenGoals.take(3).joinToString(",") { it.name })
                        .putBoolean("girl", girl)
                        .putInt("skin", skinValue)
                        .putInt("estimate", estimateValue)
                        .putBoolean("set", true)
                        .apply()
                    // Called after apply, which updates the in-memory preferences at once, so
                    // readers after onDone already see the answers.
                    onDone!!.invoke()
                }
            }
        }
    }
}

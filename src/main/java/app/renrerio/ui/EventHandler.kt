/*
 * One callable handler serves many screen events: kind picks the branch, and the four untyped
 * fields carry whatever that branch captured, cast back to their real types when it runs. Some
 * branches register a lifecycle observer, a database listener or a status monitor and return a
 * disposer object holding that registration. Others update Compose state directly and return Unit.
 * The secondary constructors fix the field order for kinds 1, 6 and 8, so each argument lands in
 * the slot its branch reads. A kind paired with fields of the wrong types throws
 * ClassCastException at the first cast.
 */
package app.renrerio.ui

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.lifecycle.LifecycleOwner
import app.blocker.ui.FilterState
import app.blocker.ui.filterLevels
import app.blocker.ui.readAppFilterLevels
import app.callbacks.StatusCallback
import app.ui.Haptics
import app.effects.PairDisposer
import app.effects.SingleDisposer
import app.lockin.trigger.TriggerApp
import app.mascot.ShakeAnimator
import app.monitor.FallbackTask
import app.monitor.StatusMonitor
import app.symevan.OpenPaymentLinkCoroutine
import app.symevan.SymeVanState
import app.partner.RequestStatusCallback
import app.settings.FocusPrefs
import app.settings.Goal
import app.tasks.StartTask
import com.renrerio.data.firebase.FirebaseManager
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Wspolny handler zdarzen ekranow; [kind] wybiera wariant, pozostale pola to przechwycone wartosci. */
class EventHandler(
    val target: Any?,
    val extra: Any?,
    val primary: Any?,
    val secondary: Any?,
    val kind: Int,
) : (Any?) -> Any {

    /**
     * Kind 1 reads the context from extra and the request state from primary, so the arguments are
     * reordered here rather than passed straight through.
     */
    constructor(app: TriggerApp, requestState: MutableState<*>, dialogState: MutableState<*>, context: Context) :
        this(app, context, requestState, dialogState, 1)

    /**
     * Kind 6 reads the context from extra and the coroutine scope from secondary, hence the
     * swapped order.
     */
    constructor(state: SymeVanState, scope: CoroutineScope, context: Context, resultState: MutableState<*>) :
        this(state, context, resultState, scope, 6)

    /**
     * Kind 8 falls into the else branch, which reads appLevels from primary and selectedLevel from
     * secondary.
     */
    constructor(filterState: FilterState, context: Context, selectedLevel: MutableIntState, appLevels: MutableState<*>) :
        this(filterState, context, appLevels, selectedLevel, 8)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                // The observer is added to the owner's lifecycle, and both owner and observer are
                // handed to a PairDisposer tagged 2, so the disposer holds the exact pair that was
                // registered.
                val observer = LifecycleStateObserver(
                    extra as Context,
                    primary as MutableState<*>,
                    secondary as MutableState<*>,
                )
                val owner = target as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return PairDisposer(2, owner, observer)
            }
            1 -> {
                // The incoming value is taken as the request id and stored together with the app's
                // package name.
                val requestId = value as String
                val app = target as TriggerApp
                val packageName = app.packageName
                val editor = (extra as Context).getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
                // Zapamietuje oczekujaca prosbe jako "requestId|pakiet".
                if (packageName == null) {
                    // With no package name there is nothing to pair with the id, so any earlier
                    // pending entry is removed instead of storing the id alone.
                    editor.remove("pending_allow_app_request")
                } else {
                    editor.putString("pending_allow_app_request", "$requestId|$packageName")
                }
                // apply writes to disk asynchronously, so the in-memory states below are set right
                // away without waiting for the write.
                editor.apply()
                (primary as MutableState<Any?>).value = Pair(requestId, app.packageName)
                (secondary as MutableState<Any?>).value = null
                return Unit
            }
            2 -> {
                val request = target as Pair<*, *>
                // Listens for status changes of the request whose id is the pair's first element;
                // the callback receives the context, the whole pair and both states.
                val listener: ValueEventListener = FirebaseManager.listenForRequestStatus(
                    request.first as String,
                    RequestStatusCallback(
                        extra as Context,
                        request,
                        primary as MutableState<*>,
                        secondary as MutableState<*>,
                        1,
                    ),
                )
                // The listener is kept with its request in a PairDisposer tagged 5, so the
                // disposer holds the same listener instance that was registered.
                return PairDisposer(5, request, listener)
            }
            3 -> {
                // Pozycja dotyku -> indeks segmentu o rownej szerokosci.
                val x = (value as Offset).x
                val width = (target as LayoutCoordinates).size.width.toFloat()
                val items = extra as List<*>
                // Each item gets width / size pixels. For example, with width 300, 3 items and x
                // 250, the index is 250 / 100 = 2. A touch past either edge is clamped to the
                // first or last index.
                val index = (x / (width / items.size)).toInt().coerceIn(0, items.lastIndex)
                val selectedIndex = secondary as MutableIntState
                // The haptic tick fires only when the touch crosses into a different segment, not
                // on every move within one.
                if (index != selectedIndex.intValue) {
                    Haptics.tick(primary as View)
                }
                selectedIndex.intValue = index
                return Unit
            }
            4 -> {
                val x = (value as Offset).x
                val width = (target as LayoutCoordinates).size.width
                val items = extra as ArrayList<*>
                // Unlike kind 3, width stays an Int here, so width / size is integer division.
                // With width 301 and 3 items, each segment is 100 pixels, and x 300.5 gives 3,
                // which is clamped to 2.
                val index = (x / (width / items.size)).toInt().coerceIn(0, items.size - 1)
                val selectedIndex = secondary as MutableIntState
                if (index != selectedIndex.intValue) {
                    Haptics.tick(primary as View)
                }
                selectedIndex.intValue = index
                return Unit
            }
            5 -> {
                // The callback is set as the monitor's listener before the start task is
                // submitted, so it is already assigned when the task runs.
                val callback = StatusCallback(
                    extra as () -> Unit,
                    primary as MutableState<*>,
                    secondary as MutableState<*>,
                    6,
                )
                val monitor = target as StatusMonitor
                monitor.listener = callback
                // If submitting to the worker throws, a FallbackTask is posted to the main handler
                // instead; the disposer is returned either way.
                try {
                    monitor.worker.submit(StartTask(monitor, true, 4))
                } catch (e: Exception) {
                    monitor.mainHandler.post(FallbackTask(monitor, 0))
                }
                return SingleDisposer(monitor, 3)
            }
            6 -> {
                // The value is the chosen payment option and is passed unchanged to the coroutine.
                val option = value as Int
                val state = target as SymeVanState
                // Loading is set to true before the coroutine starts, so a second tap arriving
                // before it finishes fails this check and is ignored.
                if (!state.loading.value) {
                    state.setMessage(null)
                    state.setLoading(true)
                    (secondary as CoroutineScope).launch(
                        block = OpenPaymentLinkCoroutine(state, extra as Context, option, primary as MutableState<*>),
                    )
                }
                return Unit
            }
            7 -> {
                val goal = value as Goal
                val selectedGoals = target as SnapshotStateList<Goal>
                // Najwyzej 3 cele; przy probie dodania czwartego widok sie trzesie.
                if (selectedGoals.contains(goal)) {
                    // A selected goal is removed even when three are chosen, so the limit blocks
                    // only additions.
                    selectedGoals.remove(goal)
                } else if (selectedGoals.size < 3) {
                    selectedGoals.add(goal)
                } else {
                    (extra as CoroutineScope).launch(block = ShakeAnimator(primary as View, secondary))
                }
                return Unit
            }
            else -> {
                // Kind 8 and any other kind land here; the value is the new global filter level.
                val level = value as Int
                val selectedLevel = secondary as MutableIntState
                val current = selectedLevel.intValue
                val appLevels = primary as MutableState<Any?>
                // Obnizenie filtra (globalnie lub ponizej poziomu ktorejs apki) moze wymagac zgody partnera.
                if (level < current || (appLevels.value as Map<*, *>).values.any { level < (it as Number).toInt() }) {
                    // For example, with current level 2 and app levels {a: 4}, choosing 3 is not
                    // below 2 but is below 4, so the partner check still applies.
                    val filterState = target as FilterState
                    // When a partner is required, only a change request naming the level from
                    // filterLevels is sent, and the early return leaves prefs and both states
                    // untouched.
                    if (filterState.requiresPartner()) {
                        filterState.requestChange(
                            description = "S\u0142abszy AI-filtr we wszystkich apkach: " + filterLevels[level].first,
                            filterLevel = level,
                        )
                        return Unit
                    }
                }
                val context = extra as Context
                // This is reached when the level rises or when a lowering needs no partner. After
                // saving, the per-app map is reread from storage rather than edited in memory.
                FocusPrefs.saveFilterLevel(context, level)
                selectedLevel.intValue = level
                appLevels.value = readAppFilterLevels(context)
                return Unit
            }
        }
    }
}

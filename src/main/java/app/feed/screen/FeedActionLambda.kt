/*
 * Implements one callable object whose kind field picks among eight unrelated actions: toggling an
 * app in the stored feed-block list, drawing an animated illustration frame, registering a
 * lifecycle observer, listening for chat messages, listening for incoming requests while loading
 * pending ones, listening for a request's status, handling a purchase result, and changing
 * content-filter targets. Each constructor fills the same four fields, and invoke casts them back
 * to the types its branch expects. A kind must therefore be paired with a matching constructor and
 * argument, or invoke throws ClassCastException. Listener-registering kinds return a disposal
 * handle; the rest return Unit.
 */
package app.feed.screen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.lifecycle.LifecycleOwner
import app.billing.BillingManager
import app.billing.PurchaseFailed
import app.billing.PurchaseResult
import app.billing.PurchaseResults
import app.blocker.LifecycleCallbacks
import app.blocker.ui.ContentFilterUi
import app.blocker.ui.FilterState
import app.detox.StateCallback
import app.detox.StatePairCallback
import app.effects.DisposeAction
import app.lang.Translations
import app.renrerio.schedule.FocusPrefs
import app.renrerio.schedule.RequestStatusDisposable
import app.illustration.IllustrationColors
import app.illustration.IllustrationType
import app.illustration.drawBasicScene
import app.illustration.drawExtraScene
import app.pairing.ListenerDisposable
import app.partners.LoadPendingRequestsJob
import app.unlock.RequestStatusCallback
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.UnlockRequest
import com.renrerio.service.FeedApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Callback shared by several screens; [kind] selects the action that [invoke] runs.
 */
class FeedActionLambda : (Any?) -> Any? {
    /**
     * Branches 0 to 6 are matched exactly; every other value, negative included, runs the
     * filter-target branch.
     */
    val kind: Int
    val target: Any?
    val extra: Any?
    val state: State<*>

    /**
     * Builds the drawing action (kind 1): invoke then expects a DrawScope and reads the progress
     * value on each call.
     */
    constructor(type: IllustrationType, colors: IllustrationColors, progress: State<Float>) {
        kind = 1
        target = type
        extra = colors
        state = progress
    }

    /**
     * Builds the feed-app toggle (kind 0), where invoke expects a Boolean telling whether the app
     * should be blocked.
     */
    constructor(context: Context, app: FeedApp, appsState: MutableState<*>, freeHintVisible: MutableState<*>) {
        kind = 0
        target = context
        extra = app
        state = appsState
    }

    /**
     * Stores the second MutableState in extra, which fits kinds 3, 4 and 6, whose branches cast
     * extra to a MutableState and target to an UnlockRequest, a CoroutineScope or a no-argument
     * callback.
     */
    constructor(target: Any?, state: MutableState<*>, other: MutableState<*>, kind: Int) {
        this.kind = kind
        this.target = target
        this.state = state
        extra = other
    }

    /**
     * Puts the Context in target and leaves extra untyped, matching kinds 2 and 5 and the filter
     * branch, which read extra as a LifecycleOwner, a request id String or a FilterState.
     */
    constructor(extra: Any?, context: Context, state: MutableState<*>, kind: Int) {
        this.kind = kind
        this.extra = extra
        target = context
        this.state = state
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val enabled = arg as Boolean
                val context = target as Context
                val appsState = state as MutableState<Set<String>>
                if (enabled) {
                    BillingManager.premiumState
                    appsState.value.size
                }
                val packageName = (extra as FeedApp).key
                // Starts from the stored list rather than appsState, then writes the whole set
                // back as a JSON array; adding a name already present or removing an absent one
                // leaves the set unchanged.
                val apps = FocusPrefs.getFeedBlockApps(context).toMutableSet()
                if (enabled) {
                    apps.add(packageName)
                } else {
                    apps.remove(packageName)
                }
                val array = JSONArray(apps.toList())
                FocusPrefs.getPrefs(context).edit().putString("feed_block_apps", array.toString()).apply()
                // Re-reads the preference so the state shows exactly what was saved.
                appsState.value = FocusPrefs.getFeedBlockApps(context)
                Unit
            }
            1 -> {
                val type = target as IllustrationType
                val drawScope = arg as DrawScope
                val progress = (state as State<Float>).value
                // The whole part of progress picks the frame, clamped to 0..2, and the rest is the
                // fraction: 1.4 gives frame 1 and fraction 0.4, while 3.5 gives frame 2 and
                // fraction 1.5, since only the frame is clamped.
                val frame = progress.toInt().coerceIn(0, 2)
                val fraction = progress - frame
                val width = drawScope.size.width
                val height = drawScope.size.height
                // Insets and radii scale with width: at 200 px wide the inset is 10, the outer
                // corner radius 28 and the inner one 20.
                val inset = 0.05f * width
                val outerRadius = 0.14f * width
                val colors = extra as IllustrationColors
                drawScope.drawRoundRect(
                    color = colors.outer,
                    cornerRadius = CornerRadius(outerRadius, outerRadius),
                )
                val right = width - inset
                val bottom = height - inset
                val area = Rect(inset, inset, right, bottom)
                val innerRadius = width * 0.1f
                drawScope.drawRoundRect(
                    color = colors.inner,
                    topLeft = Offset(inset, inset),
                    size = Size(area.width, area.height),
                    cornerRadius = CornerRadius(innerRadius, innerRadius),
                )
                // Clipping keeps scene drawing inside the inner rectangle; the first five
                // illustration types use the basic scene, later ones the extra scene.
                drawScope.clipRect(inset, inset, right, bottom) {
                    when (type.ordinal) {
                        0, 1, 2, 3, 4 -> drawBasicScene(type, frame, fraction, area, colors)
                        else -> drawExtraScene(type, frame, fraction, area, colors)
                    }
                }
                Unit
            }
            2 -> {
                val context = target as Context
                val observer = LifecycleCallbacks(0, context, state as MutableState<*>)
                val owner = extra as LifecycleOwner
                // The observer is added here, and the returned DisposeAction holds both the owner
                // and the observer for the caller.
                owner.lifecycle.addObserver(observer)
                DisposeAction(6, owner, observer)
            }
            3 -> {
                val request = target as UnlockRequest
                val id = request.id
                val listener = FirebaseManager.listenForChatMessages(
                    id,
                    StatePairCallback(state as MutableState<*>, extra as MutableState<*>, 3),
                )
                DisposeAction(9, request, listener)
            }
            4 -> {
                val requestsState = state as MutableState<*>
                // The incoming-request listener is registered before the pending-request job is
                // launched in the given scope; only the listener goes into the returned
                // ListenerDisposable.
                val listener = FirebaseManager.listenForIncomingRequests(StateCallback(requestsState, 13))
                val pendingState = extra as MutableState<*>
                val job = LoadPendingRequestsJob(requestsState, pendingState, null)
                (target as CoroutineScope).launch(block = job)
                ListenerDisposable(listener, 1)
            }
            5 -> {
                val context = target as Context
                val callback = RequestStatusCallback(context, state as MutableState<*>, 2)
                val requestId = extra as String
                val listener = FirebaseManager.listenForRequestStatus(requestId, callback)
                RequestStatusDisposable(requestId, listener, 1)
            }
            6 -> {
                val result = arg as PurchaseResult
                (state as MutableState<Boolean>).value = false
                // Success runs the target callback and leaves the error message untouched;
                // cancellation clears the message, pending and failure set one, and any other
                // result type throws NoWhenBranchMatchedException.
                if (result == PurchaseResults.SUCCESS) {
                    (target as () -> Unit).invoke()
                } else {
                    val errorState = extra as MutableState<String?>
                    if (result == PurchaseResults.CANCELLED) {
                        errorState.value = null
                    } else if (result == PurchaseResults.PENDING) {
                        errorState.value = "Płatność czeka na potwierdzenie. Premium włączy się samo."
                    } else {
                        if (result !is PurchaseFailed) {
                            throw NoWhenBranchMatchedException()
                        }
                        errorState.value = "Zakup się nie udał. Spróbuj ponownie."
                    }
                }
                Unit
            }
            else -> {
                val index = arg as Int
                val options = ContentFilterUi.targetOptions
                // The third element of the chosen option is the target bitmask; an index outside
                // targetOptions throws.
                val targets = options[index].third
                val targetsState = state as MutableIntState
                // Picking the mask already in effect does nothing.
                if (targets != targetsState.intValue) {
                    // Dropping targets while the filter is active asks for confirmation instead.
                    if ((targetsState.intValue and targets.inv()) != 0) {
                        val filterState = extra as FilterState
                        if (filterState.isActive()) {
                            val option = options.first { it.third == targets }
                            filterState.showConfirm(
                                message = "Filtr będzie łapał tylko: " + Translations.translate(option.first),
                                targets = targets,
                            )
                            return Unit
                        }
                    }
                    (target as Context).getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
                        .putInt("content_filter_targets", if (targets in 1..3) targets else 3)
                        .apply()
                    targetsState.intValue = targets
                }
                Unit
            }
        }
    }
}

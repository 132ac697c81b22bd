/*
 * Builds the lazy-list content for the partners screen and an updates screen, plus a tap handler
 * for a menu whose item rectangles are already known. The content builders read the MutableState
 * values each time the returned lambda runs. That lets the list switch between loading, empty and
 * populated request rows, and it hands the same state objects down to the cards so they can remove
 * themselves or look up names. The tap handler tests a tap against the item rectangles first and
 * the dismiss area second. On a hit it gives haptic feedback, launches an animation on the scope
 * and then calls the callback.
 */
package app.partners

import android.content.Context
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import app.promise.hapticConfirm as performConfirmFeedback
import app.promise.hapticTick as performTickFeedback
import app.mascot.ItemBounceJob as itemBounceJob
import app.mascot.ItemFadeJob as itemFadeJob
import com.renrerio.data.firebase.AppUpdate
import com.renrerio.data.firebase.UnlockRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The three request branches exclude each other, and loading comes first. So while loadingState is
 * true, only the loading row shows, even if requestsState still holds an older list.
 */
fun partnersContent(
    onBack: () -> Unit,
    loadingState: MutableState<Boolean>,
    requestsState: MutableState<List<UnlockRequest>>,
    onAddPartner: () -> Unit,
    partnersState: MutableState<*>,
    inviteCodeState: MutableState<*>,
    inviteDialogState: MutableState<*>,
    scope: CoroutineScope,
    namesState: MutableState<*>
): LazyListScope.() -> Unit = {
    item(key = "header") { PartnersHeader(onBack, loadingState, requestsState) }
    item(key = "partners") { PartnersSection(onAddPartner, partnersState, inviteCodeState, inviteDialogState) }
    item(key = "requestsLabel") { RequestsLabel() }
    if (loadingState.value) {
        item(key = "loading") { RequestsLoading() }
    } else if (requestsState.value.isEmpty()) {
        item(key = "empty") { NoRequests() }
    } else {
        // Rows are keyed by request id, so ids must be unique within the list, because Compose
        // lazy lists reject duplicate keys.
        items(requestsState.value, key = { it.id }) { request ->
            UnlockRequestCard(request, scope, namesState, requestsState)
        }
    }
}

/**
 * Item hits win over the dismiss area. For example, a tap 10px outside an item's edge still
 * selects it because each rect grows by 12. A tap 15px outside misses every item and is then
 * tested against the dismiss rect grown by 20. The indexes of itemBounds, items and itemAnimations
 * must line up.
 */
fun <T> menuTapHandler(
    itemBounds: ArrayList<Rect>,
    view: View,
    scope: CoroutineScope,
    onItemSelected: (T) -> Unit,
    items: List<T>,
    dismissBounds: Array<Rect?>,
    onDismiss: () -> Unit,
    itemAnimations: List<Animatable<Float, AnimationVector1D>>,
    dismissAnimation: Animatable<Float, AnimationVector1D>
): (Offset) -> Unit = { tap ->
    // Hit test with a 12px margin around each item, then a 20px margin around the dismiss area.
    val index = itemBounds.toList().indexOfFirst { it.inflate(12f).contains(tap) }
    if (index >= 0) {
        performTickFeedback(view)
        scope.launch { itemBounceJob(itemAnimations, index) }
        // The callback runs right after the bounce is launched, without waiting for it to finish.
        onItemSelected(items[index])
    } else {
        // Only the first dismiss rect is consulted, so dismissBounds must hold at least one rect.
        val dismiss = dismissBounds[0]
        if (dismiss != null && dismiss.inflate(20f).contains(tap)) {
            performConfirmFeedback(view)
            scope.launch { dismissAnimation.itemFadeJob() }
            onDismiss()
        }
    }
}

/**
 * The item order is: the prompt card when shown, the update card always, the announcements, the
 * message card, the empty notice, and the footer last. No item here has a key, so items are
 * tracked by position.
 */
fun updatesContent(
    showPromptState: MutableState<Boolean>,
    promptInputState: MutableState<*>,
    promptResultState: MutableState<*>,
    appUpdateState: MutableState<AppUpdate?>,
    announcementsState: MutableState<List<*>>,
    expandedState: MutableState<*>,
    messageState: MutableState<String?>,
    context: Context,
    scope: CoroutineScope
): LazyListScope.() -> Unit = {
    if (showPromptState.value) {
        item { PromptCard(promptInputState, promptResultState) }
    }
    val update = appUpdateState.value
    item { AppUpdateCard(context, appUpdateState) }
    if (announcementsState.value.isNotEmpty()) {
        item { AnnouncementsLabel() }
        items(announcementsState.value) { announcement ->
            AnnouncementItem(announcement, scope, showPromptState, announcementsState, expandedState)
        }
    }
    if (messageState.value != null) {
        item { MessageCard(messageState) }
    }
    if (announcementsState.value.isEmpty() && appUpdateState.value == null && messageState.value == null) {
        // This row appears only when there are no announcements, no update and no message. The
        // prompt card does not count toward that check.
        item { NothingNew() }
    }
    item { UpdatesFooter() }
}

/*
 * Fills a lazy list with a fixed header followed by four items in fixed order. Each item wraps its
 * content through X.b_2 with true and its own constant. Several items share the same states:
 * flagState reaches the first and last items, and sessionsState and intState reach two items each.
 * A change made by one item is therefore seen by the others.
 */
package app.detox

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings.DetoxSession

class ListContentLambda(
    val scope: j6.d_2,
    val context: Context,
    val flagState: MutableState<Boolean>,
    val optionalFlagState: MutableState<Boolean?>,
    val textState: MutableState<String>,
    val optionalTextState: MutableState<String?>,
    val sessionsState: MutableState<List<DetoxSession>>,
    val sessions: List<DetoxSession>,
    val intState: P.Y_2,
    val sessionState: MutableState<DetoxSession?>
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val lazyListScope = p1 as y.f_2
        // The header always comes first, ahead of the four wrapped items.
        y.f_2.a(lazyListScope, null, ListItems.header, 3)
        y.f_2.a(lazyListScope, null, X.b_2(ScopeItemContent(scope, context, flagState, optionalFlagState, textState, optionalTextState, 0), true, 1736859478), 3)
        y.f_2.a(lazyListScope, null, X.b_2(ListItemContent(sessionsState, sessions), true, -1980912105), 3)
        y.f_2.a(lazyListScope, null, X.b_2(IntStateItemContent(intState, 0), true, -1403716392), 3)
        // The states are passed as Any?, so StatesItemContent must cast them back to the expected
        // types.
        y.f_2.a(lazyListScope, null, X.b_2(StatesItemContent(sessionState as Any?, flagState as Any?, sessionsState as Any?, intState as Any?, 0), true, -826520679), 3)
        return Unit
    }
}

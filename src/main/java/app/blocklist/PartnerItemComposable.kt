/*
 * Draws one row of a lazy list for the domain at the given index in partners. A row whose domain
 * is a key in pendingToggleRequests is highlighted and cannot be clicked. Otherwise a click
 * handler is attached, chosen by limitState: an OverlayRequest when it is false and an OverlayTask
 * when it is true. The border and background colors come from AppTheme and also depend on the
 * pending flag, and the row's inner content is drawn by PartnerContent.
 */
package app.blocklist

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.blocker.OverlayRequest
import app.blocker.OverlayTask
import app.theme.AppTheme

/**
 * Item Composable for a lazy list.
 * Displays one entry of the list; entries without a pending request are clickable.
 */
class PartnerItemComposable(
    private val partners: List<String>,
    private val context: Context,
    private val pendingToggleRequests: MutableState<Map<String, Map<String, Any?>>>,
    private val limitState: MutableState<Boolean>,
    private val enabledRequestState: MutableState<String?>,
    private val limitError: MutableState<String?>
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Index must be within partners, or this throws IndexOutOfBoundsException.
        val domain = partners[index]
        // Pending state is looked up by domain, so the map keys must match the strings in partners
        // exactly.
        val hasPending = pendingToggleRequests.value.containsKey(domain)
        
        var itemModifier = Modifier.Companion.fillMaxWidth()
        // Rows with a pending request keep only the full-width modifier and get no click handler.
        if (!hasPending) {
            if (!limitState.value) {
                // The handler object is built anew on each recomposition and gets limitError for
                // reporting problems.
                itemModifier = itemModifier.clickable(onClick = OverlayRequest(context, domain, limitError, 4))
            } else {
                // The OverlayTask handler gets enabledRequestState, not limitError.
                itemModifier = itemModifier.clickable(onClick = OverlayTask(11, domain, enabledRequestState))
            }
        }
        
        // Pending rows get a faint highlight border, all others a fainter outline.
        val borderColor = if (hasPending) {
            AppTheme.colors().highlight.copy(alpha = 0.3f)
        } else {
            AppTheme.colors().outline.copy(alpha = 0.15f)
        }
        
        // The border and the Surface use the same 14 dp rounded shape, so the outline follows the
        // clipped corners.
        Surface(
            modifier = itemModifier.border(1.dp, borderColor, RoundedCornerShape(14.dp)),
            shape = RoundedCornerShape(14.dp),
            color = if (hasPending) {
                AppTheme.colors().highlight.copy(alpha = 0.06f)
            } else {
                AppTheme.colors().surface
            }
        ) {
            // The domain and pending flag are passed on so the content can match the row's state.
            PartnerContent(domain, hasPending)
        }
    }
}

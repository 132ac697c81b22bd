/*
 * Supplies the body of the pairing sheet's lazy list, which calls it with its LazyListScope. Two
 * header items always come first. After them comes either a lone permission prompt, or a search
 * field, a loading or empty placeholder and one row per contact. State is read through the
 * MutableState holders on each call, so changing permissionState or loadingState changes which
 * items appear.
 */
package app.pairing

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyListScope
import app.renrerio.ui.RequestListContent
import app.renrerio.ui.SheetContentLambda2
import app.nav.NavActionLambda
import kotlinx.coroutines.CoroutineScope

class PairingListContent(private val contacts: List<Contact>, private val onClose: () -> Unit, private val scope: CoroutineScope, private val context: Context, private val sharingState: MutableState<Boolean>, private val permissionState: MutableState<Boolean>, private val requestPermission: ActivityResultLauncher<String>, private val search: MutableState<String>, private val loadingState: MutableState<Boolean>, private val emptyState: MutableState<Boolean>, private val hasWhatsApp: Boolean) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        val items = contacts
        p1.item(key = "top", content = SheetContentLambda2(onClose, 3))
        p1.item(key = "share", content = app.renrerio.ui.RequestListContent(scope, context, sharingState, 1))
        // Without permission, no search field or contact rows are added, so the launcher item is
        // the only way forward.
        if (!permissionState.value) {
            p1.item(key = "ask", content = SheetContentLambda2(requestPermission, 4))
        } else {
            p1.item(key = "search", content = app.detox.BlockScreenContent(search, 7))
            // Loading wins over empty, so an empty list that is still loading shows only the
            // indicator.
            if (loadingState.value) {
                p1.item(key = "loading", content = AnimationConstants.loadingIndicator)
            } else if (items.isEmpty()) {
                p1.item(key = "empty", content = app.detox.BlockScreenContent(emptyState, 8))
            }
            // The count and the row content use the same list, so every index a row receives is in
            // range.
            p1.items(key = app.pairing.PairingKeys(23, NavActionLambda(13), contacts), count = items.size, itemContent = ContactRowContent(contacts, scope, context, sharingState, hasWhatsApp), contentType = app.pairing.PairingTypes(6, contacts))
        }
    }
}

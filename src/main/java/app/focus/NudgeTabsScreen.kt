/*
 * Builds one page of a paged stat view: it reads entry index of items and emits a column of up to
 * three clickable cards. The composer and the changed bits decide whether the page may be skipped.
 * The middle card appears only when the entry has a spent value, and each card sends its click to
 * its own slot lambda given at construction.
 */
package app.focus

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Smartphone
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun NudgeTabsScreen(
    items: NudgeUiState,
    index: Int,
    scrollingSlot: () -> Unit,
    spentSlot: () -> Unit,
    attemptSlot: () -> Unit,
) {
        // If neither 0x30 bit of changed is set, one is derived from composer.d(index): 0x20 when
        // it returns true, 0x10 otherwise. Example: changed = 0x80 with d false gives 0x90, which
        // passes the skip test below. Changed = 0 gives 0x10 or 0x20 and never skips.
        // Skip when the index is unchanged and the composer allows skipping.
        // index must lie within items.entries, or this throws IndexOutOfBoundsException.
        val item = items.entries[index]
        // Column node holding the stat cards.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {

        val cardModifier = Modifier.weight(1.0f)
        showClickableRow(
            Icons.Rounded.Smartphone,
            STREAK_COLOR,
            "Scrollowanie",
            cardModifier,
            scrollingSlot,
        ) { StatCardContent(item, 0, it) }

        // Each branch calls U with its own constant and then p(false), so the same pair of calls
        // runs whether or not the spent card is drawn.
        if (item.spent != null) {
            showClickableRow(
                Icons.Rounded.Payments,
                spentColor,
                "Wydane",
                cardModifier,
                spentSlot,
            ) { StatCardContent(item, 1, it) }
        }

        showClickableRow(
            Icons.Rounded.Block,
            Color(0xFF8A5CFF),
            "Pr\u00f3by wej\u015bcia",
            cardModifier,
            attemptSlot,
        ) { StatCardContent(item, 2, it) }
        }
}

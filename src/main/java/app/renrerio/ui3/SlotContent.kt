/*
 * Runs a composable slot supplied by the caller, with index choosing how it is run. Index 0 emits
 * a start-aligned column arranged with SpacedArrangement(12) and invokes the content with the
 * column scope as its receiver. Every other index invokes the content directly with the composer
 * and emits no node of its own. Each branch first checks the changed flags, and skips the group
 * when no parameter changed and the composer allows skipping.
 */
package app.renrerio.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/**
 * Composable content slot, rendered by index.
 */
class SlotContent(
    @JvmField val content: Any,
    @JvmField val index: Int,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Indexes 1, 2 and 3 share a branch, and the else branch repeats the same body. So every
        // index other than 0 behaves identically: a skip check, then a direct call to the content.
        when (index) {
            0 -> {
                // The 12 spacing goes into the column's measure policy through this arrangement,
                // instead of separate spacer nodes between the children.
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                    // The content runs after the node setup and before end(true), so everything it
                    // emits becomes a child of this column.
                    (content as @Composable ColumnScope.() -> Unit)(this)
                }
            }
            1, 2, 3 -> {
                (content as @Composable () -> Unit)()
            }
            else -> {
                (content as @Composable () -> Unit)()
            }
        }
    }
}

/*
 * Returns a lazy-list item lambda that places the item's body inside a Box sized by
 * itemWidth(width).
 */
package app.promise

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Lazy list item: the item's body inside a box sized by `itemWidth`.
fun lazyItemContent(
    width: Int,
    content: FeedItemData
): @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.itemWidth(width),
        contentAlignment = Alignment.a
    ) {
        // The body runs inside the sized Box, not directly in the item scope.
        content.body()
    }
}

/*
 * Renders one row of a lazy app list. It picks one of two layouts by kind, and each layout reads
 * the untyped items and extra in its own way. With a nonzero kind, each item is an AppEntry and
 * extra is the mutable collection of skipped package names; the row shows the icon, the label and
 * a status line, and its checkbox adds the package to that collection or removes it. With kind
 * zero, each item is an AppDisplayItem and extra is a callback that runs when the row is tapped.
 * Callers must pass items and extra that fit the kind, or the casts fail.
 */
package app.blocker.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.promise.ComposeComponents
import app.ui.cardSurface
import app.ui.pressClickable
import app.renrerio.ui.localize
import app.theme.AppColors

/**
 * items and extra have no static types, so the casts in invoke alone fix what they must hold for a
 * given kind.
 */
class AppItemContent(
    val items: List<Any>,
    val extra: Any?,
    val kind: Int,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Any nonzero kind, such as 1 or 2, takes the checkbox layout; only 0 takes the tappable
        // layout.
        if (kind != 0) {
            val app = items[index] as AppEntry
            // Packages in this collection are skipped by the filter
            @Suppress("UNCHECKED_CAST")
            val skipped = extra as MutableCollection<String>
            val contains = app.packageName in skipped
            // The checkbox is checked when the package is not in the skipped collection, so
            // checked means the app stays watched.
            val isSelected = !contains
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .cardSurface(18)
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(AppColors.current().surface)
                ) {
                    Image(
                        bitmap = app.icon,
                        contentDescription = null,
                        modifier = Modifier.size(38.dp)
                    )
                }

                Spacer(Modifier.width(12.dp))

                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = app.label,
                        color = AppColors.current().textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )

                    // Skipped wins over hasMedia, so a skipped media app shows only the skipped
                    // text.
                    val statusText = when {
                        contains -> localize("Pominięta", "Skipped")
                        app.hasMedia -> localize("Ma filmy lub zdjęcia: lepiej pilnować", "Has videos or photos: better keep it")
                        else -> localize("Pilnowana", "Watched")
                    }
                    // The colour depends only on whether the package is skipped; hasMedia changes
                    // the wording but not the colour.
                    val statusColor: Color = if (contains) AppColors.current().muted else AppColors.current().accent

                    Text(
                        text = statusText,
                        color = statusColor,
                        fontSize = 12.5.sp
                    )
                }

                // Checkbox
                ComposeComponents.CheckToggle(
                    checked = isSelected,
                    onCheckedChange = { checked ->
                        if (checked) skipped.remove(app.packageName) else skipped.add(app.packageName)
                    }
                )
            }
        } else {
            // Here extra is used as the selection callback; the cast only checks that it is a
            // one-argument function.
            val appItem = items[index] as AppDisplayItem
            @Suppress("UNCHECKED_CAST")
            val onSelect = extra as (AppDisplayItem) -> Unit
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .pressClickable(onClick = { onSelect(appItem) })
                    .padding(horizontal = 4.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // AppIcon takes the Drawable as it is, while the checkbox layout draws a prebuilt
                // ImageBitmap.
                ShowAppIcon(appItem.icon)

                Spacer(modifier = Modifier.width(12.dp))

                Text(
                    text = appItem.label,
                    color = AppColors.current().textPrimary,
                    fontSize = 15.sp
                )
            }
        }
    }
}

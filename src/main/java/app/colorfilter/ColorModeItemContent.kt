/*
 * Renders one selectable colour-mode option in Compose: the fields are fixed when the object is
 * built, and invoke() emits the layout. The variant field picks the look. The selected field swaps
 * the icon image and its tint, or in the compact layout the title colour, to the theme accent.
 * Every colour is read from AppTheme.colors() on each composition, so the item follows the active
 * theme.
 */
package app.colorfilter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

/**
 * Holds plain values, not state holders, so a new selection reaches the screen only when the
 * caller builds a new instance and invokes it again during recomposition.
 */
class ColorModeItemContent(
    val variant: Int,
    val title: String,
    val description: String,
    val selected: Boolean
) {

    // variant picks the layout: 0 = row with icon, 1 = compact column, else = row with icon and line height
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null contentDescription leaves the icon out of accessibility output, so
                    // screen readers announce only the title and description. Both the image and
                    // the tint switch on selected.
                    Icon(
                        imageVector = if (selected) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (selected) AppTheme.colors().accent else AppTheme.colors().muted
                    )
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the text column all the width left after the 20 dp icon and
                    // 12 dp gap, so long descriptions wrap instead of widening the row.
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = title,
                            color = AppTheme.colors().textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            text = description,
                            color = AppTheme.colors().textSecondary,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            1 -> {
                // The compact layout has no icon, so selection shows only through the title
                // colour: accent when selected, textPrimary otherwise. Padding drops to 12 dp and
                // each font size shrinks by one sp.
                Column(Modifier.padding(12.dp)) {
                    Text(
                        text = title,
                        color = if (selected) AppTheme.colors().accent else AppTheme.colors().textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = description,
                        color = AppTheme.colors().muted,
                        fontSize = 11.sp
                    )
                }
            }
            else -> {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = if (selected) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (selected) AppTheme.colors().accent else AppTheme.colors().muted
                    )
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = title,
                            color = AppTheme.colors().textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // Matches variant 0 except for the fixed 16 sp line height, which spaces
                        // wrapped multi-line descriptions evenly.
                        Text(
                            text = description,
                            color = AppTheme.colors().textSecondary,
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        )
                    }
                }
            }
        }
    }
}

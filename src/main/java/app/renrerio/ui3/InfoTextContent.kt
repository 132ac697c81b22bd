/*
 * Centred text label in two layouts. Variant 0 fills the width at 13sp, and any other variant
 * wraps its text with vertical padding at 12sp. Colour and weight come from the highlighted and
 * selected flags.
 */
package app.renrerio.ui3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

@Composable
private fun InfoTextContent(variant: Int, highlighted: Boolean, selected: Boolean, text: String) {
    when (variant) {
    0 -> {
        // highlighted is tested first, so a label that is both highlighted and selected takes the
        // highlight colour.
        val color = when {
            highlighted -> AppTheme.colors.highlight
            selected -> AppTheme.colors.selected
            else -> AppTheme.colors.textSecondary
        }
        // Either flag switches to the O0.A_2.o weight, and otherwise O0.A_2.e is used.
        val weight = if (selected || highlighted) FontWeight.Bold else FontWeight.Normal
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            Text(text, color = color, fontSize = 13.sp, fontWeight = weight)
        }
    }
    else -> {
        val color = when {
            highlighted -> AppTheme.colors.highlight
            // Unlike variant 0, selection here uses selectedAlt.
            selected -> AppTheme.colors.selectedAlt
            else -> AppTheme.colors.textSecondary
        }
        val weight = if (selected || highlighted) FontWeight.Bold else FontWeight.Normal
        // Without fillMaxWidth this box only wraps the text plus 7dp above and below.
        Box(
            modifier = Modifier.padding(vertical = 7.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text,
                color = color,
                fontSize = 12.sp,
                fontWeight = weight,
            )
        }
    }
    }
}

/*
 * Picks one of six label styles by variant and colours the text according to whether its option is
 * selected. The variants differ in text size, container and accent colour. Variant 3 hands the
 * work to durationOptionContent. The fallback has no container and ignores selection for weight.
 * Every styled branch shares the same selected and unselected weight pair, except variant 4, which
 * uses its own pair.
 */
package app.detox

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import com.renrerio.service.durationOptionContent

// Label text whose colour and weight depend on whether its option is selected
internal class TextRowContent(val text: String, val selected: Boolean, val variant: Int) {

    /**
     * Same fields with the first two arguments swapped, so a caller can pass selected first. Both
     * argument orders build identical objects.
     */
    constructor(selected: Boolean, text: String, variant: Int) : this(text, selected, variant)

    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                // The box only adds 7 dp of vertical padding, so the label sizes to its text
                // instead of filling the parent.
                Box(
                    modifier = Modifier.padding(vertical = 7.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = text,
                        color = if (selected) AppTheme.colors().highlight else AppTheme.colors().textSecondary,
                        fontSize = 11.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
            1 -> {
                // Variants 1, 2 and 4 fill the available space and centre the label, so the whole
                // cell area sits around the text. They differ only in size and colours.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = text,
                        color = if (selected) AppTheme.colors().success else AppTheme.colors().textSecondary,
                        fontSize = 14.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
            2 -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = text,
                        color = if (selected) AppTheme.colors().primary else AppTheme.colors().textSecondary,
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
            // This case renders no Text itself, and its look comes from durationOptionContent.
            3 -> durationOptionContent(selected, text)
            4 -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // This is the only variant whose unselected colour is textMuted, and its
                    // selected weight is FontWeight.SemiBold rather than FontWeight.Bold.
                    Text(
                        text = text,
                        color = if (selected) AppTheme.colors().highlight else AppTheme.colors().textMuted,
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
                    )
                }
            }
            else -> {
                // No fontWeight is passed, so selection changes only the colour here, between
                // primary and textSecondary.
                Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                    color = if (selected) AppTheme.colors().primary else AppTheme.colors().textSecondary,
                    fontSize = 12.sp
                )
            }
        }
    }
}

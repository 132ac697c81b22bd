/*
 * Draws a tab row inside a BoxWithConstraints, with a pill-shaped accent indicator behind
 * equal-width tab labels. The caller animates indicatorOffset in tab-width units and handles
 * onSelect. The row only reports taps by index and colours the selected label.
 */
package app.focus

import app.ui.bounceClick
import app.theme.appColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun BoxWithConstraintsScope.TabRowContent(
    indicatorOffset: State<Float>, onSelect: (Int) -> Unit, selected: Int
) {
    // Each tab gets an equal share of the available width, so 360 dp across four labels gives 90
    // dp per tab.
    val tabWidth = maxWidth / tabLabels.size
    // Indicator moved by the animated offset, measured in tab widths
    Box(
        Modifier
            .offset(x = indicatorOffset.value * tabWidth)
            .width(tabWidth)
            .fillMaxHeight()
            .clip(CircleShape)
            .background(appColors().accent, RectangleShape)
    )
    // The row is drawn after the indicator, so the labels sit on top of it. weight(1f) makes each
    // cell match tabWidth.
    Row(Modifier.fillMaxSize()) {
        tabLabels.forEachIndexed { index, label ->
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(CircleShape)
                    .bounceClick(scale = 0.95f) { onSelect(index) },
                contentAlignment = Alignment.Center
            ) {
                // Only the label whose index equals selected gets the primary text colour,
                // regardless of where the animated indicator currently is.
                Text(
                    label,
                    color = if (index == selected) appColors().textPrimary else appColors().textSecondary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
            }
        }
    }
}

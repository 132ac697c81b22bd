/*
 * Renders one of two settings panels chosen by kind: a row of chips for a countdown length, or a
 * list of strength choices above a crossfading description. Both panels read the current choice
 * from the shared selectedState and pass taps to the FilterState object with the Context, so what
 * shows as selected depends on how that state gets changed.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.i18n.localized
import app.theme.AppTheme

class ScrollCountdownContent(val kind: Int,val selectedState: MutableIntState,val context: Context,val settings: FilterState) {
    @Composable
    operator fun invoke() {
            // Only kind 0 selects the seconds picker, and any other value, negatives included,
            // shows the strength choices.
            when (kind) {
                0 -> SecondsPicker()
                else -> StrengthChoices()
            }
    }

    @Composable
    private fun SecondsPicker() {
        Column {
            Text(localized("Czas na przewinięcie", "Time to scroll on"), color = AppTheme.colors().accent, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(
                localized("Tyle trwa odliczanie, zanim zacznie się przerwa. Polecane: 7 s.", "How long the countdown runs before the break starts. Recommended: 7 s."),
                color = AppTheme.colors().textSecondary,
                fontSize = 12.5.sp,
                lineHeight = 17.sp,
            )
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // One chip per selectable countdown length (3..10 s)
                for (i in 3..10) {
                    // If selectedState holds a value outside 3..10, no chip is highlighted.
                    val selected = i == selectedState.intValue
                    // weight(1f) splits the row evenly over the eight chips, and a tap passes the
                    // chip's number, e.g. 5, to updateState without writing selectedState here.
                    Box(modifier = Modifier.weight(1f).height(44.dp).clip(RoundedCornerShape(12.dp)).background(if (selected) AppTheme.colors().accent else AppTheme.colors().surface).clickable { settings.updateState(i,context) }, contentAlignment = Alignment.Center) {
                        Text(i.toString(), color = if (selected) AppTheme.colors().background else AppTheme.colors().accent, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
        }
    }

    @Composable
    private fun StrengthChoices() {
        Column(modifier = Modifier.animateContentSize()) {
            val options = strengthOptions.map { it.first }
            // indexOfFirst matches each option's second value and yields -1 when none equals the
            // current state.
            val selectedIndex = strengthOptions.indexOfFirst { it.third == selectedState.intValue }
            // The row reports a position, which is mapped back to that option's second value
            // before updateStrength gets it.
            ChoiceRow(options= options, selectedIndex = selectedIndex) { index -> settings.updateStrength(strengthOptions[index].third, selectedState, context) }
            Spacer(Modifier.height(10.dp))
            // Keyed on the raw state value, so the description fades over on every change, while
            // animateContentSize smooths the column's height change.
            Crossfade(targetState = selectedState.intValue, label = "targetDesc") { value -> optionLabelContent(value) }
        }
    }
}

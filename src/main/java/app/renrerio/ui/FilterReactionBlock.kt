/*
 * A composable body that writes a summary of how often the filter reacted. When there were breaks,
 * it adds a spacer and a breaks line below it, with a suffix for filter mistakes. Each phrase is
 * given in both Polish and English to InsightScreens.localize.
 */
package app.renrerio.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

class FilterReactionBlock(
    @JvmField val reactions: Int,
    @JvmField val withheld: Int,
    @JvmField val breaks: Int,
    @JvmField val filterMistakes: Int,
) {
    @Composable
    operator fun invoke() {
        val strLocalize: String
        val str: String
        val i5 = this.reactions
        // Zero reactions takes a fixed message, which also keeps the percentage below from
        // dividing by zero.
        if (i5 == 0) {
            strLocalize = InsightScreens.localize("Filtr nie musiał tu reagować. Super!", "The filter did not have to react here. Great!")
        } else {
            val str3 = InsightScreens.localize("Filtr zareagował ", "The filter reacted ")
            val strFormatTimes = InsightScreens.formatTimes(i5)
            val str4 = InsightScreens.localize("sam przewinąłeś ", "you scrolled on ")
            val i6 = this.withheld
            // The percentage is worked in float and rounded. For example, with 8 reactions and
            // 2 withheld, 200 / 8 = 25.0 gives "(25%)". Nothing caps it, so withheld greater
            // than reactions gives more than 100%.
            strLocalize = str3 + strFormatTimes + ", " + str4 + InsightScreens.formatTimes(i6) + " (" + Math.round((i6 * 100.0f) / i5) + "%)."
        }
        Text(strLocalize, color = AppTheme.colors().primary, fontSize = 15.sp, lineHeight = 21.sp)
        val i7 = this.breaks
        if (i7 > 0) {
            Spacer(Modifier.height(6.dp))
            val str5 = InsightScreens.localize("Przerwy: ", "Breaks: ") + i7
            val i8 = this.filterMistakes
            if (i8 > 0) {
                str = InsightScreens.localize(ai.onnxruntime.n(i8, " (w tym pomyłki filtra: ", ")"), " (including filter mistakes: " + i8 + ")")
            } else {
                // With no filter mistakes the breaks line has no suffix at all.
                str = ""
            }
            Text(str5 + str, color = AppTheme.colors().secondary, fontSize = 14.sp)
        }
    }
}

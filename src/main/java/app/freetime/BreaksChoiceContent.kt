/*
 * Shows the choice between taking free time with breaks or all at once, as a scrollable bordered
 * card. Both option cards write only the shared breaksOn state, so choosing one recomposes the
 * card with the other deselected and the button colour updated. Nothing is stored by the cards
 * themselves. The choice is handed on when Dalej is pressed, through ConfirmBreaksChoiceAction
 * with breaksOn, the context and onNext.
 */
package app.freetime

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.ui2.ChipButton

@Composable
internal fun BreaksChoiceContent(
    onNext: () -> Unit,
    breaksOn: MutableState<Boolean>,
    freeMinutes: Int,
    context: Context,
) {
    val colors = AppTheme.colors()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, colors.border, RoundedCornerShape(24.dp)),
        shape = RoundedCornerShape(24.dp),
        color = colors.surface,
    ) {
        // verticalScroll comes before padding, so the 20 dp inset scrolls with the content and
        // stays inside the scrolled area on short screens.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Jak brać darmowy czas?",
                color = colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(14.dp))
            // selected mirrors breaksOn, and the second card uses its negation, so exactly one
            // card is selected at any time.
            OptionCard(
                title = "Z przerwami",
                subtitle = "Po 5 min. Przed każdą porcją czekasz: 30 s, potem 60 s, 120 s, 240 s. Ta chwila często wystarczy, żeby odpuścić.",
                selected = breaksOn.value,
                enabled = true,
                onClick = { breaksOn.value = true },
            )
            Spacer(Modifier.height(10.dp))
            // freeMinutes is shown only when positive. For example, 45 gives the text with 45 min,
            // while 0 or a negative value falls back to the wording without a number.
            val totalText = if (freeMinutes > 0) {
                "Cały darmowy czas naraz: $freeMinutes min, bez czekania."
            } else {
                "Cały darmowy czas naraz, bez czekania."
            }
            OptionCard(
                title = "Bez przerw",
                subtitle = totalText,
                selected = !breaksOn.value,
                enabled = false,
                onClick = { breaksOn.value = false },
            )

            Spacer(Modifier.height(16.dp))
            // The button works for both choices; only its colour differs, primary with breaks and
            // neutral without them.
            ChipButton(
                text = "Dalej",
                onClick = ConfirmBreaksChoiceAction(breaksOn, context, onNext),
                modifier = Modifier.fillMaxWidth(),
                containerColor = if (breaksOn.value) colors.primary else colors.neutral,
            )
            Spacer(Modifier.height(10.dp))
            // This note is shown under the button for both choices.
            Text(
                text = "Zmienisz to w Blokadach. Wyłączenie przerw czeka 24 h albo na zgodę partnera.",
                color = colors.textMuted,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
        }
    }
}

/** The "Dalej" action of the choice card: stores the choice (breaks on or off), then moves on. */
fun ConfirmBreaksChoiceAction(breaksOn: MutableState<Boolean>, context: Context, onNext: () -> Unit): () -> Unit =
    { saveBreaksChoice(context, onNext, breaksOn.value) }

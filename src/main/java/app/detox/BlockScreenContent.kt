/*
 * Renders one of several small Compose pieces for the block screens, chosen by an integer id, with
 * one MutableState<Any?> holding the data that piece reads or writes. The caller creates a
 * BlockScreenContent whose state has the runtime type that id expects (a Set<String>, String,
 * List<String>, Boolean or nullable ScrollInsight) and then calls it like a composable function.
 * invoke switches on id and draws that piece. Text-field pieces write every keystroke straight
 * back into the same state, so its owner sees the edit on its next read. Pieces can nest: id 5
 * reuses id 6 inside a card, and unknown ids delegate to BlockScreenSurfaceContent with the same
 * state.
 */
package app.detox

import app.ui.FGCard
import app.insights.EquivalentRow
import app.insights.ScrollInsight
import app.insights.SleepColor
import app.insights.WalkColor
import app.insights.WorkoutColor
import app.insights.formatMinutes
import app.insights.insightLocale
import app.insights.sleepIcon
import app.theme.DisplayFontFamily
import app.theme.appColors
import app.ui.Text
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DirectionsWalk
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text as MaterialText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable content used by several block related screens; [id] selects the piece
 * that is shown and [state] holds the data it reads or edits.
 */
class BlockScreenContent(
    val state: MutableState<Any?>,
    val id: Int,
) {
    /**
     * Send-request control selected by id 10: shows a 16 dp accent spinner while state holds true,
     * otherwise the accent send-request label.
     */
    @Composable
    private fun renderRequestButtonPrimary() {
        // state must hold a Boolean here; any other value makes the cast throw during composition.
        if (state.value as Boolean) {
            CircularProgressIndicator(Modifier.size(16.dp), color = appColors.accent, strokeWidth = 2.dp)
        } else {
            Text("Wyślij prośbę", color = appColors.accent)
        }
    }

    /**
     * Search-style text field selected by id 12, reading its text from state and writing edits
     * back to it.
     */
    @Composable
    private fun renderTextInputItem() {
        val value = state.value as String
        // remember keeps one lambda instance per state object across recompositions, so the text
        // field gets the same callback object each time instead of a new one per recomposition.
        val onValueChange = remember(state) {
            { v: String -> state.value = v }
        }
        // Placeholder and leading icon come from RequestFieldSlots; the 12 dp shape and colours
        // match the id 2 and id 7 fields, which differ only in slots and corner radius.
        OutlinedTextField(
            value,
            onValueChange,
            Modifier.fillMaxWidth(),
            placeholder = RequestFieldSlots.placeholder,
            leadingIcon = RequestFieldSlots.leadingIcon,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = appColors.textPrimary,
                unfocusedTextColor = appColors.textPrimary,
                cursorColor = appColors.accent,
                focusedBorderColor = appColors.accent,
                unfocusedBorderColor = appColors.border,
            ),
        )
    }

    /**
     * Same spinner-or-label switch as the primary variant, reached through id 11.
     */
    @Composable
    private fun renderRequestButtonSecondary() {
        if (state.value as Boolean) {
            CircularProgressIndicator(Modifier.size(16.dp), color = appColors.accent, strokeWidth = 2.dp)
        } else {
            Text("Wyślij prośbę", color = appColors.accent)
        }
    }

    /**
     * Same spinner-or-label switch, reached through id 13; its label is spelled without
     * diacritics.
     */
    @Composable
    private fun renderRequestButtonTertiary() {
        if (state.value as Boolean) {
            CircularProgressIndicator(Modifier.size(16.dp), color = appColors.accent, strokeWidth = 2.dp)
        } else {
            Text("Wyslij prosbe", color = appColors.accent)
        }
    }

    /**
     * Each branch casts state to the type it needs, so the same instance must not be reused with
     * an id expecting a different type. scope is passed through to nested calls so they can be
     * invoked from a receiver block.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (id) {
            // Add/close label for a selection set: with three chosen entries it reads "Dodaj (3)"
            // in the highlight colour, and with an empty set it reads "Zamknij" in the muted
            // colour.
            0 -> {
                Text(
          if ((state.value as Set<String>).isNotEmpty()) "Dodaj (${(state.value as Set<String>).size})" else "Zamknij",
          color = if ((state.value as Set<String>).isNotEmpty()) appColors.highlight else appColors.textMuted,
        )
                return
            }
            1 -> {
                // Counts the set even when empty, so no selection reads "Gotowe (0)".
                Text("Gotowe (${(state.value as Set<String>).size})", color = appColors.accent)
                return
            }
            // Search field bound to a String state; each change replaces the whole string in
            // state.
            2 -> {
                OutlinedTextField(
          state.value as String,
          { v -> state.value = v },
          Modifier.fillMaxWidth(),
          placeholder = SearchFieldSlots.placeholder,
          leadingIcon = SearchFieldSlots.leadingIcon,
          singleLine = true,
          shape = RoundedCornerShape(12.dp),
          colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            cursorColor = appColors.accent,
            focusedBorderColor = appColors.accent,
            unfocusedBorderColor = appColors.border,
          ),
        )
                return
            }
            3 -> {
                // Pill-shaped label: the clip comes before background so the surface colour
                // follows the 18 dp corners, and the padding is applied inside that background.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(18.dp))
                        .background(appColors.surface)
                        .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
                    MaterialText(
                        state.value as String,
                        color = appColors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W600,
                        textAlign = TextAlign.Center,
                    )
                }
                return
            }
            // Note field with a 16 dp shape; unlike the other fields it also fills its container
            // with the card colour in both focus states.
            4 -> {
                OutlinedTextField(
          state.value as String,
          { v -> state.value = v },
          Modifier.fillMaxWidth(),
          placeholder = NoteFieldSlots.placeholder,
          leadingIcon = NoteFieldSlots.leadingIcon,
          singleLine = true,
          shape = RoundedCornerShape(16.dp),
          colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            focusedContainerColor = appColors.card,
            unfocusedContainerColor = appColors.card,
            cursorColor = appColors.accent,
            focusedBorderColor = appColors.accent,
            unfocusedBorderColor = appColors.border,
          ),
        )
                return
            }
            5 -> {
                FGCard {
          // A fresh instance with id 6 shares this state, so the hint inside the card reacts to
          // the same Set<String> as the caller.
          BlockScreenContent(state, 6)(this)
        }
                return
            }
            6 -> {
                // The first paragraph switches on whether any app is selected: empty explains what
                // happens with nothing chosen, non-empty explains that only the chosen apps stay
                // usable.
                Text(
          if ((state.value as Set<String>).isEmpty())
            "Zaznacz apki, których chcesz móc używać podczas blokady — " +
            "np. aparat czy telefon. Gdy nic nie wybierzesz, blokada wyłącza cały telefon."
          else
            "Podczas blokady działają TYLKO zaznaczone apki (+ telefon i ekran " +
            "główny). Cała reszta jest zablokowana.",
          color = appColors.textSecondary,
          fontSize = 12.sp,
          lineHeight = 17.sp,
        )
                Spacer(Modifier.height(8.dp))
                // Always shown in bold accent: it says that removing an app takes one tap while
                // adding one needs another person's consent.
                Text(
          "Odznaczyć apkę możesz zawsze, jednym kliknięciem. DODANIE nowej " +
          "wymaga zgody kolegi — inaczej wystarczyłoby wejść tutaj i odhaczyć " +
          "Instagrama, żeby ominąć własną blokadę.",
          color = appColors.accent,
          fontSize = 12.sp,
          fontWeight = FontWeight.W800,
          lineHeight = 17.sp,
        )
                return
            }
            7 -> {
                // Contact search field with a 14 dp shape, bound to a String state in the same way
                // as the id 2 field.
                OutlinedTextField(
          state.value as String,
          { v -> state.value = v },
          Modifier.fillMaxWidth(),
          placeholder = ContactFieldSlots.placeholder,
          leadingIcon = ContactFieldSlots.leadingIcon,
          singleLine = true,
          shape = RoundedCornerShape(14.dp),
          colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = appColors.textPrimary,
            unfocusedTextColor = appColors.textPrimary,
            cursorColor = appColors.accent,
            focusedBorderColor = appColors.accent,
            unfocusedBorderColor = appColors.border,
          ),
        )
                return
            }
            8 -> {
                // An empty list means no contacts with a phone number at all; a non-empty list
                // gets the "nobody found" text, so the caller shows this piece when filtering
                // leaves no match.
                Text(
          if ((state.value as List<String>).isEmpty()) "Brak kontaktów z numerem telefonu."
          else "Nikogo nie znaleziono.",
          Modifier.padding(8.dp),
          color = appColors.textMuted,
          fontSize = 13.sp,
        )
                return
            }
            9 -> {
                // A null insight draws nothing for this piece.
                val insight = state.value as ScrollInsight? ?: return
                val baselineMinutes = insight.dailyBaselineMinutes
                // With no positive pre-block baseline, only the explanatory text is shown and none
                // of the figures are drawn.
                if (baselineMinutes <= 0) {
          Text(
            "Jeszcze nie wiem, ile było scrollowania przed blokadami. " +
            "Policzę to, gdy zbierze się więcej dni.",
            color = appColors.textSecondary,
            fontSize = 15.sp,
            lineHeight = 21.sp,
          )
        } else {
          // Large display-font headline of the minutes recovered this week, formatted by
          // formatMinutes.
          val recovered = insight.recoveredMinutesThisWeek
          MaterialText(
            formatMinutes(recovered),
            color = appColors.textPrimary,
            fontSize = 44.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = DisplayFontFamily,
            letterSpacing = (-1.5).sp,
          )
          Text("odzyskane w tym tygodniu", color = appColors.textSecondary, fontSize = 14.sp)
          Spacer(Modifier.height(6.dp))
          // Today is taken to be the last entry of days; an empty list shows 0 minutes for today.
          val today = insight.days.lastOrNull()
          Text(
            "Przed blokadami: ${formatMinutes(baselineMinutes)} dziennie. Dziś: ${formatMinutes(today?.minutes ?: 0)}.",
            color = appColors.textMuted,
            fontSize = 13.sp,
          )
          Spacer(Modifier.height(16.dp))
          // The rows below divide recovered minutes by 2 per page, 12 per km and 30 per workout,
          // and by 60 for hours with one decimal in insightLocale(). For 120 minutes they read 60,
          // 10, 4 and 2.0, with the decimal separator following that locale.
          Text("To tyle, co:", color = appColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.W800)
          Spacer(Modifier.height(8.dp))
          // Everyday equivalents of the recovered minutes: icon, tint, amount and label.
          listOf(
            Triple(Icons.AutoMirrored.Filled.MenuBook, Color(0xFF4C7DFF), (recovered / 2).toString() to "stron książki"),
            Triple(Icons.AutoMirrored.Filled.DirectionsWalk, WalkColor, (recovered / 12).toString() to "km spaceru"),
            Triple(Icons.Filled.FitnessCenter, WorkoutColor, (recovered / 30).toString() to "treningów po 30 min"),
            Triple(sleepIcon(), SleepColor, "%.1f".format(insightLocale(), recovered / 60.0F) to "godzin snu"),
          ).forEachIndexed { index, (icon, tint, amount) ->
            EquivalentRow(icon, tint, amount.first, amount.second, index)
            // Every row, the last one included, is followed by this 8 dp gap, and the 4 dp spacer
            // below adds to it before the footnote.
            Spacer(Modifier.height(8.dp))
          }
          Spacer(Modifier.height(4.dp))
          // The footnote states the page and kilometre divisors used above; the workout and sleep
          // figures have no note.
          Text(
            "Szacunki: strona to ok. 2 minuty, kilometr spaceru ok. 12 minut.",
            color = appColors.textMuted,
            fontSize = 12.sp,
          )
        }
                return
            }
            10 -> {
                // Branches 10 to 16 need no return because the when is the last statement of
                // invoke.
                renderRequestButtonPrimary()
            }
            11 -> {
                renderRequestButtonSecondary()
            }
            12 -> {
                renderTextInputItem()
            }
            13 -> {
                renderRequestButtonTertiary()
            }
            14 -> {
                renderRequestButtonQuaternary()
            }
            15 -> {
                renderRequestButtonQuinary()
            }
            16 -> {
                renderRequestButtonSenary()
            }
            else -> {
                // Any other id draws a full-width, 12 dp rounded surface tinted with the highlight
                // colour at 8 % alpha.
                Surface(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = appColors.highlight.copy(alpha = 0.08F),
                ) {
                    // The nested content receives the same state and the fixed id 15.
                    BlockScreenSurfaceContent(state, 15)()
                }
            }
        }
    }

    /**
     * Spinner-or-label switch reached through id 14, with the same Boolean requirement as the
     * other request variants.
     */
    @Composable
    private fun renderRequestButtonQuaternary() {
        if (state.value as Boolean) {
            CircularProgressIndicator(Modifier.size(16.dp), color = appColors.accent, strokeWidth = 2.dp)
        } else {
            Text("Wyslij prosbe", color = appColors.accent)
        }
    }

    /**
     * Spinner-or-label switch reached through id 15; a true state shows the 16 dp spinner.
     */
    @Composable
    private fun renderRequestButtonQuinary() {
        if (state.value as Boolean) {
            CircularProgressIndicator(Modifier.size(16.dp), color = appColors.accent, strokeWidth = 2.dp)
        } else {
            Text("Wyslij prosbe", color = appColors.accent)
        }
    }

    /**
     * Spinner-or-label switch reached through id 16; a false state shows the accent label.
     */
    @Composable
    private fun renderRequestButtonSenary() {
        if (state.value as Boolean) {
            CircularProgressIndicator(Modifier.size(16.dp), color = appColors.accent, strokeWidth = 2.dp)
        } else {
            Text("Wyslij prosbe", color = appColors.accent)
        }
    }
}

/*
 * Draws one of the explainer cards on the blocker settings screen, chosen by sectionIndex when the
 * object is invoked as a composable lambda with a composer and change flags. Indices 0 and 1 only
 * wrap a nested ExplainerContent (index 4 and index 2) in ComposeComponents.CardContentBlock,
 * while index 2, index 3 and any other value build the card body themselves. Each body nests an
 * outer column, a row and an inner column, then fills them with a title, a description that
 * follows filterEnabled, a chevron control wired to a cached FilterToggleHandler, and a footnote.
 * settings and context are only handed on to that handler.
 */
package app.blocker.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.promise.ComposeComponents
import i18n.Localizer
import app.theme.AppTheme

/**
 * Explainer cards of the blocker settings; [sectionIndex] selects which one is drawn.
 */
class ExplainerContent(
    val settings: FilterState,
    val context: Context,
    val filterEnabled: MutableState<Boolean>,
    val sectionIndex: Int,
) {
    @Composable
    operator fun invoke() {
        // Values other than 0 to 3 fall into else, so 4 and any larger or negative index draw the
        // valuable-videos card.
        when (sectionIndex) {
            0 -> {
                // The wrapper builds a fresh ExplainerContent with the same settings, context
                // and state but index 4, so index 0 shows the valuable-videos body inside the
                // card block.
                ComposeComponents.CardContentBlock { ExplainerContent(settings, context, filterEnabled, 4)() }
            }

            1 -> {
                // Same wrapping as index 0, but the nested instance uses index 2, so this card
                // holds the download-and-sharing body.
                ComposeComponents.CardContentBlock { ExplainerContent(settings, context, filterEnabled, 2)() }
            }

            2 -> {
                // The title does not depend on filterEnabled, so it stays the same when the
                // toggle flips. The description reads enabledState.value on every pass: true gives
                // the text saying the Share and Download buttons in these apps do not work, false
                // the text saying videos can be downloaded and shared.
                Card(
                    "Blokuj pobieranie i udostępnianie",
                    if (filterEnabled.value)
                        "Włączone — przyciski „Udostępnij” i „Pobierz” w tych apkach nie działają."
                    else
                        "Wyłączone — filmy można pobierać i udostępniać.",
                    3,
                ) {
                    // The footnote sits below the row and explains that blocking happens because a
                    // video can be saved faster than the AI can rate it, and that tapping a
                    // blocked button shows an explanation rather than an error.
                    Text(
                        "Dlaczego? Film da się zapisać w sekundę — szybciej, niż AI go oceni. Gdy dotkniesz zablokowanego przycisku, zobaczysz wyjaśnienie: to nie błąd.",
                        color = ai.onnxruntime.d(Modifier, 10).textTertiary, fontSize = 12.sp, lineHeight = 16.sp,
                    )
                }
            }

            // This branch uses the same three-group layout and handler caching as index 2, but
            // with the thorough-analysis texts. Its description and footnote go through
            // Localizer.localize, with Polish first and English second, while the title stays a
            // single string. The handler receives code 1.
            3 -> {
                Card(
                    "Dokładna analiza",
                    if (filterEnabled.value)
                        Localizer.localize(
                            "Dotknij odliczania, a AI sprawdzi film dokładniej.",
                            "Tap the countdown and the AI checks the video more closely."
                        )
                    else
                        Localizer.localize(
                            "Wyłączone. Odliczania nie da się dotknąć.",
                            "Off. The countdown cannot be tapped."
                        ),
                    1,
                ) {
                    // The spacer comes after the row, so it is placed in the outer column between
                    // the row and the footnote.
                    Spacer(Modifier.height(10.dp))
                    // The footnote states that frames and captions are read on the phone, and that
                    // only a pasted link and reason go to the AI on a server while the screen
                    // image stays on the device.
                    Text(
                        Localizer.localize(
                            "AI ogląda kilka klatek i czyta napisy na telefonie. Gdy to nie wystarcza, możesz wkleić link do filmu i napisać powód. Wtedy do AI na serwerze trafia tylko link i powód: AI słucha, o czym jest film (TikTok), albo czyta tytuł i kanał (YouTube). Obraz ekranu zostaje w telefonie.",
                            "The AI looks at several frames and reads the captions on your phone. When that is not enough, you can paste the video link and write a reason. Then only the link and the reason go to the AI on a server, which listens to what the video is about (TikTok) or reads its title and channel (YouTube). The screen picture stays on your phone."
                        ),
                        color = AppTheme.colors().textTertiary, fontSize = 12.sp, lineHeight = 16.sp,
                    )
                }
            }

            else -> {
                // The valuable-videos card is reached for index 4 through the wrapper of index 0,
                // and for any index not matched above. Its layout and handler caching mirror index
                // 2, with code 2 passed to the handler.
                // When on, the description says the AI reads the description and captions, so
                // a lesson, tutorial or interview with a girl does not start the countdown;
                // when off, every girl starts it, tutorials included.
                Card(
                    "Pozwalaj na wartościowe filmy",
                    if (filterEnabled.value)
                        "AI czyta opis i napisy: lekcja, poradnik czy wywiad z dziewczyną nie uruchamia odliczania."
                    else
                        "Wyłączone — każda dziewczyna uruchamia odliczanie, także w poradniku.",
                    2,
                ) {
                    // The footnote lists what never counts as valuable even with the toggle on:
                    // dancing, exposed skin, or only hashtags such as #fyp #dance still get the
                    // countdown. Its color, like that of index 2's footnote, comes from
                    // ai.onnxruntime.a_2.d rather than AppTheme.colors().
                    Text(
                        "Film z tańcem, odsłoniętą skórą albo samymi hasztagami (#fyp #dance) nigdy nie jest „wartościowy” — taki dalej dostaje odliczanie.",
                        color = ai.onnxruntime.d(Modifier, 10).textTertiary, fontSize = 12.sp, lineHeight = 16.sp,
                    )
                }
            }
        }
    }

    /**
     * One card body: an outer column, a row with the title and description beside the switch, and
     * the footnote below the row.
     */
    @Composable
    private fun Card(title: String, description: String, code: Int, footnote: @Composable () -> Unit) {
        // Outer column
        Column {
            // Row: texts beside the switch
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Inner column holding title and description
                Column(Modifier.weight(1f)) {
                    // titleColor and fontWeight apply to the title alone; the description uses
                    // textSecondary and passes no weight.
                    Text(title, color = AppTheme.colors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Text(description, color = AppTheme.colors().textSecondary, fontSize = 12.5.sp, lineHeight = 17.sp)
                }
                // checked reads the same state as the description, so the switch and the text
                // always agree within one pass. A new handler is built only when the settings or
                // the context change; code is the per-card code given to FilterToggleHandler.
                val onToggle = remember(settings, context) { FilterToggleHandler(settings, context, filterEnabled, code) }
                ComposeComponents.CheckboxSwitch(filterEnabled.value, { onToggle.invoke(it) })
            }
            footnote()
        }
    }
}

/*
 * Renders one of a fixed set of small composable blocks, chosen by the index set at construction,
 * so an instance can stand wherever a one-argument composable lambda is expected. The argument is
 * the caller's layout scope. Each branch casts it to RowScope, ColumnScope or LazyItemScope, so a
 * scope of the wrong type fails with ClassCastException during composition. Indices 0 to 9 build
 * text, spacing, dividers or sections inline. Every other index passes the RowScope to one of the
 * imported button composables.
 */
package app.renrerio.ui3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.category.AppCategory
import app.ui.icons.IconHelpers.HowToSection
import app.promise.LabeledRow
import app.splitscreen.SplitScreenComposables
import app.theme.AppTheme
import app.ui.Divider
import com.renrerio.service.askAiAccessButton
import com.renrerio.service.backButton
import com.renrerio.service.blockPhoneButton
import com.renrerio.service.blockPhoneLockInButton
import com.renrerio.service.backButtonAlt
import com.renrerio.service.backButtonSecond
import com.renrerio.service.askPartnerButton
import com.renrerio.service.cancelButton
import com.renrerio.service.cancelButtonAlt
import com.renrerio.service.closeButton
import com.renrerio.service.lockBackButton
import com.renrerio.service.lockBackButtonAlt
import com.renrerio.service.lockBackButtonSecond
import com.renrerio.service.lockScreenBackButton
import com.renrerio.service.mainScreenButton
import com.renrerio.service.mainScreenIconButton
import com.renrerio.service.mainScreenOutlinedButton
import com.renrerio.service.retryButton
import com.renrerio.service.retryOutlinedButton
import com.renrerio.service.returnToTimerButton

// Shared composable content blocks, picked by index.
class ComposableSlots(val index: Int) : @Composable (Any?) -> Unit {
    @Composable
    override fun invoke(
        arg1: Any?
    ) {
        // Indices are matched by exact value. Any index not listed, including negative ones and 29
        // upward, falls to the final branch.
        when (index) {
            0 -> {
                with (arg1 as RowScope) {
                    // Secondary color at 12sp keeps this label smaller than the muted plain-size
                    // texts in the other row branches.
                    Text("Wyzeruj", color = AppTheme.colors().textSecondary, fontSize = 12.sp)
                }
            }
            // Indices 1, 6, 8 and 9 draw identical muted text, so any of them gives the same
            // result.
            1 -> {
                with (arg1 as RowScope) {
                    Text("Anuluj", color = AppTheme.colors().textMuted)
                }
            }
            2 -> {
                with (arg1 as ColumnScope) {
                    // Both paragraphs use 12sp with 17sp line height so they read as one block,
                    // and the 8dp spacer below separates them.
                    Text(
                    "Podział ekranu i pływające okienko (pop-up) to najczęstsza droga obejścia blokady: jedno okno wolne, w drugim leci feed. RenreRio zakrywa wtedy cały ekran. Tu decydujesz, dla których apek ma to robić.",
                    color = AppTheme.colors().textSecondary, fontSize = 12.sp, lineHeight = 17.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    "Zminimalizowany film (okienko w rogu) liczy się tak samo. Wyjątek: gdy okienko jest POZIOME, to zwykły długi film — zostaje. Pionowe okienko to Short/rolka i idzie pod zasłonę. Chcesz tak mieć YouTube'a? Wybierz „Tylko wybrane apki\" i zaznacz go niżej.",
                    color = AppTheme.colors().textSecondary,
                    fontSize = 12.sp, lineHeight = 17.sp
                )
                }
            }
            3 -> {
                with (arg1 as LazyItemScope) {
                    // The row's inner layout comes entirely from
                    // SplitScreenComposables.rowContent, so changes to it belong there.
                    LabeledRow(
                    content = SplitScreenComposables.rowContent
                )
                }
            }
            4 -> {
                with (arg1 as LazyItemScope) {
                    // A spaced-out section heading for a lazy list, drawn with muted color, 11sp
                    // size and 1sp letter spacing.
                    Text(
                    "KIEDY ZAKRYWAĆ PODZIELONY EKRAN",
                    color = AppTheme.colors().textMuted, fontSize = 11.sp,
                    fontWeight = FontWeight.Bold, letterSpacing = 1.sp
                )
                }
            }
            5 -> {
                with (arg1 as LazyItemScope) {
                    // The Box fills the width and pads 24dp on every side, so the divider is inset
                    // from the edges and has vertical room around it.
                    Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp)
                ) {
                    Divider(color = AppTheme.colors().divider)
                }
                }
            }
            6 -> {
                with (arg1 as RowScope) {
                    Text("Anuluj", color = AppTheme.colors().textMuted)
                }
            }
            7 -> {
                with (arg1 as LazyItemScope) {
                    // Places the how-to section for the WEBSITES category inside a lazy list item.
                    HowToSection(AppCategory.WEBSITES)
                }
            }
            8 -> {
                with (arg1 as RowScope) {
                    Text("Anuluj", color = AppTheme.colors().textMuted)
                }
            }
            9 -> {
                with (arg1 as RowScope) {
                    Text("Anuluj", color = AppTheme.colors().textMuted)
                }
            }
            // From here on, the caller's RowScope becomes the receiver of a button composable, so
            // these indices must be invoked from inside a Row.
            10 -> returnToTimerButton(arg1 as RowScope)
            11 -> askAiAccessButton(arg1 as RowScope)
            12 -> lockBackButtonSecond(arg1 as RowScope)
            13 -> backButton(arg1 as RowScope)
            14 -> lockBackButtonAlt(arg1 as RowScope)
            15 -> retryButton(arg1 as RowScope)
            16 -> lockBackButton(arg1 as RowScope)
            17 -> mainScreenIconButton(arg1 as RowScope)
            18 -> mainScreenButton(arg1 as RowScope)
            19 -> cancelButton(arg1 as RowScope)
            20 -> closeButton(arg1 as RowScope)
            21 -> mainScreenOutlinedButton(arg1 as RowScope)
            22 -> retryOutlinedButton(arg1 as RowScope)
            23 -> cancelButtonAlt(arg1 as RowScope)
            24 -> blockPhoneButton(arg1 as RowScope)
            25 -> backButtonSecond(arg1 as RowScope)
            26 -> backButtonAlt(arg1 as RowScope)
            27 -> lockScreenBackButton(arg1 as RowScope)
            28 -> askPartnerButton(arg1 as RowScope)
            else -> blockPhoneLockInButton(arg1 as RowScope)
        }
    }
}

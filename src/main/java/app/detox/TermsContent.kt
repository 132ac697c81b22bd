/*
 * Renders one of several small Compose UIs, chosen by a fixed index, and every one of them reports
 * user interaction through the same no-argument callback. The class is itself a composable lambda,
 * so a configured instance can be handed straight to any parameter that expects composable
 * content. Most indices wrap imported button content in a Material button. Index 0 is a header row
 * and index 3 is a full scrollable terms screen, with its heading, version line and sections each
 * switching text on Translations.isEnabled().
 */
package app.detox

import announcements.ui.AnnouncementsButtonContent
import announcements.ui.AnnouncementsSecondButtonContent
import announcements.ui.AnnouncementsThirdButtonContent
import app.blocker.BlockerButtonContent
import app.renrerio.schedule.ScheduleAltButtonContent
import app.renrerio.schedule.ScheduleButtonContent
import app.icons.ScheduleIcon
import app.icons.DetoxIcon
import app.lang.Translations
import app.mascot.OnboardingScreens.OnboardingStep
import app.promise.PromiseButtonContent
import app.ui.Text as AppText
import app.ui.clickableWithScale
import app.theme.AppTheme
import app.theme.DisplayFontFamily as HeadingFontFamily
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both fields are fixed at construction, so the screen an instance draws never changes across
 * recompositions; build a new instance to show a different index. The callback is the only way out
 * of any branch: it is the button click, the header icon tap or the argument passed to
 * OnboardingStep.
 */
internal class TermsContent(
    private val callback: () -> Unit,
    private val index: Int,
) : @Composable () -> Unit {

    /**
     * Being the invoke of a composable function type, this must only be called from composition,
     * like any other composable content lambda.
     */
    @Composable
    override fun invoke() {
        // Every index gets content: 0 through 8 are matched explicitly, and anything else,
        // including negatives or values above 8 (for example 9 or -1), falls through to the last
        // branch.
        when (index) {
            // Header bar: statusBarsPadding comes before the fixed padding, so the 12 dp
            // horizontal and 10 dp vertical inset is measured from below the status bar rather
            // than overlapping it.
            0 -> {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(12.dp, 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The leading icon button is the only interactive element of this branch and
                    // fires the shared callback.
                    IconButton(
                        onClick = callback,
                        content = DetoxHeaderIconContent,
                    )
                    // weight(1f) gives the title all width left after the two fixed-size icons,
                    // which pushes the trailing icon to the end of the row.
                    AppText(
                        text = "Detox dopaminowy",
                        modifier = Modifier.weight(1f),
                        color = AppTheme.colors.text,
                        fontSize = 18f.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The trailing icon is decorative only, since it has no content description
                    // and no click handler.
                    Icon(
                        imageVector = DetoxIcon(),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = AppTheme.colors.accent,
                    )
                }
            }
            1 -> {
                Button(
                    onClick = callback,
                    content = BlockerButtonContent,
                )
            }
            2 -> {
                Button(
                    onClick = callback,
                    content = PromiseButtonContent,
                )
            }
            // Terms screen, the only branch that fills the whole available space.
            3 -> {
                // background is applied before systemBarsPadding, so the colour also paints behind
                // the system bars while the content below is inset from them.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors.background)
                        .systemBarsPadding(),
                ) {
                    // Scrolling is applied before the horizontal padding, so the 22 dp inset
                    // belongs to the scrolled content and long text scrolls instead of being
                    // clipped.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 22.dp),
                    ) {
                        // Title row: weight(1f) on the heading lets long translated titles wrap
                        // while the 40 dp round button keeps its size at the end.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 14.dp, bottom = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The language check is repeated separately for the heading, the
                            // version line and the section list; a change in any one of these
                            // places must be mirrored in the other two so the screen stays in one
                            // language.
                            val tzKey = if (Translations.isEnabled()) "Terms of use" else "Regulamin"
                            Text(
                                text = tzKey,
                                modifier = Modifier.weight(1f),
                                color = AppTheme.colors.text,
                                fontSize = 26f.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = HeadingFontFamily,
                            )
                            // Round button that runs the callback
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(CircleShape)
                                    .background(AppTheme.colors.surface)
                                    .clickableWithScale(false, 0.9f, callback),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The icon is 20 dp inside a 40 dp circle, leaving a 10 dp margin
                                // on each side, and it is centred by the Box's contentAlignment.
                                Icon(
                                    imageVector = ScheduleIcon(),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = AppTheme.colors.text,
                                )
                            }
                        }
                        // The if-expression is the right-hand operand of +, so only the suffix
                        // after the separator changes with the language while the prefix stays the
                        // same.
                        Text(
                            text = "ScrollFee \u00b7 " +
                                if (Translations.isEnabled()) "version of 9 December 2026" else "wersja z 9 grudnia 2026",
                            color = AppTheme.colors.secondary,
                            fontSize = 13f.sp,
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // Each pair is (heading, body). The numbers are part of the heading
                        // strings, so reordering or inserting a section means renumbering by hand
                        // in both language lists. In section 3 the body is built from three
                        // concatenated pieces; because infix to binds more loosely than +, the
                        // whole concatenation becomes the second element, not just the first
                        // piece.
                        val sections: Iterable<Pair<String, String>> =
                            if (Translations.isEnabled()) listOf(
                                "1. What the app does" to
                                    "ScrollFee helps you spend less time in the apps you choose. You get free time every day; after it, the app covers the feed or blocks the app. Your statistics stay on your phone.",
                                "2. Premium" to
                                    "Premium is a subscription bought and billed by Google Play, monthly or yearly. The current price is always shown before you buy. New users may get a free trial. The subscription renews automatically until you cancel it in Google Play (Payments & subscriptions); cancelling takes effect at the end of the paid period.",
                                "3. Balance" to
                                    "You top up your balance with fixed amounts " +
                                    "by card (Stripe)" +
                                    ". The balance can only be used to pay for extra minutes in blocked apps, at the rate you set yourself. It is not money: it cannot be withdrawn, transferred or exchanged. The balance is stored only on this phone; uninstalling the app or clearing its data may erase it. " +
                                    "Refunds are handled by us on request.",
                                "4. Daily spending limit" to
                                    "You can set the most you will spend from your balance in one day. A stricter limit works at once; a looser one only after 24 hours.",
                                "5. Permissions" to
                                    "The app uses the accessibility service to see which app is on screen and to cover it. Details are in the Privacy policy.",
                                "6. No guarantee" to
                                    "The app is provided as is. We do our best to keep blocking reliable, but Android or your phone maker can sometimes stop it (for example to save battery). We are not liable for the effects of a break in blocking.",
                                "7. Contact" to "Questions and problems: support@mail.example",
                            ) else listOf(
                                "1. Czym jest aplikacja" to
                                    "ScrollFee pomaga sp\u0119dza\u0107 mniej czasu w wybranych aplikacjach. Codziennie masz darmowy czas, a po nim aplikacja zas\u0142ania feed albo blokuje aplikacj\u0119. Statystyki zostaj\u0105 na Twoim telefonie.",
                                "2. Premium" to
                                    "Premium to subskrypcja kupowana i rozliczana przez Google Play, miesi\u0119czna albo roczna. Aktualna cena jest zawsze pokazana przed zakupem. Nowi u\u017cytkownicy mog\u0105 dosta\u0107 darmowy okres pr\u00f3bny. Subskrypcja odnawia si\u0119 sama, dop\u00f3ki jej nie anulujesz w Google Play (P\u0142atno\u015bci i subskrypcje). Anulowanie dzia\u0142a od ko\u0144ca op\u0142aconego okresu.",
                                "3. Saldo" to
                                    "Saldo do\u0142adowujesz sta\u0142ymi kwotami " +
                                    "kart\u0105 (Stripe)" +
                                    ". Saldo s\u0142u\u017cy tylko do p\u0142acenia za dodatkowe minuty w blokowanych aplikacjach, wed\u0142ug stawki, kt\u00f3r\u0105 sam ustawiasz. Saldo nie jest pieni\u0119dzmi: nie da si\u0119 go wyp\u0142aci\u0107, przenie\u015b\u0107 ani wymieni\u0107. Saldo jest zapisane tylko na tym telefonie; odinstalowanie aplikacji albo wyczyszczenie jej danych mo\u017ce je skasowa\u0107. " +
                                    "Zwroty rozpatrujemy na pro\u015bb\u0119.",
                                "4. Dzienny limit wydatk\u00f3w" to
                                    "Mo\u017cesz ustawi\u0107, ile najwy\u017cej wydasz z salda w jeden dzie\u0144. Ostrzejszy limit dzia\u0142a od razu, lu\u017aniejszy dopiero po 24 godzinach.",
                                "5. Uprawnienia" to
                                    "Aplikacja u\u017cywa us\u0142ugi dost\u0119pno\u015bci, \u017ceby rozpozna\u0107, kt\u00f3ra aplikacja jest na ekranie, i j\u0105 zas\u0142oni\u0107. Szczeg\u00f3\u0142y s\u0105 w Polityce prywatno\u015bci.",
                                "6. Bez gwarancji" to
                                    "Aplikacja jest dostarczana taka, jaka jest. Robimy wszystko, \u017ceby blokada dzia\u0142a\u0142a, ale Android albo producent telefonu mo\u017ce j\u0105 czasem wy\u0142\u0105czy\u0107 (np. przy oszcz\u0119dzaniu baterii). Nie odpowiadamy za skutki przerwy w dzia\u0142aniu blokady.",
                                "7. Kontakt" to "Pytania i problemy: support@mail.example",
                            )
                        // Sections render in list order with no lazy layout, so all of them are
                        // composed at once inside the scroll column.
                        for (section in sections) {
                            // The heading uses the main text colour at 16 sp semibold, which sets
                            // it apart from the 14 sp body in the subtext colour.
                            Text(
                                text = section.first,
                                color = AppTheme.colors.text,
                                fontSize = 16f.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // The 4 dp gap keeps a heading visually attached to its own body
                            // rather than to the section above it.
                            Spacer(modifier = Modifier.height(4.dp))
                            // lineHeight of 20 sp on a 14 sp font gives the paragraph text extra
                            // leading for readability.
                            Text(
                                text = section.second,
                                color = AppTheme.colors.subtext,
                                fontSize = 14f.sp,
                                lineHeight = 20f.sp,
                            )
                            // The 16 dp gap also follows the last section, so together with the 24
                            // dp spacer after the loop there are 40 dp of empty space at the
                            // bottom of the scrolled content.
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                        // This extra space lets the final paragraph scroll clear of the bottom
                        // edge instead of ending flush against it.
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
            }
            // The callback is passed on as is, so whatever OnboardingStep does with it is what
            // this index reports.
            4 -> OnboardingStep(callback)
            // Indices 5 and 6 differ only in which schedule button content fills the button.
            5 -> Button(
                onClick = callback,
                content = ScheduleButtonContent,
            )
            6 -> Button(
                onClick = callback,
                content = ScheduleAltButtonContent,
            )
            // Indices 7 and 8, together with the else branch below, use the three announcements
            // button contents in turn; the third one is therefore also shown for every
            // out-of-range index.
            7 -> Button(
                onClick = callback,
                content = AnnouncementsButtonContent,
            )
            8 -> Button(
                onClick = callback,
                content = AnnouncementsSecondButtonContent,
            )
            else -> Button(
                onClick = callback,
                content = AnnouncementsThirdButtonContent,
            )
        }
    }
}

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
import app.promise.ComposeComponents
import i18n.Localizer
import app.theme.AppTheme

/**
 * Explainer cards of the blocker settings; [sectionIndex] selects which one is drawn.
 */
class ExplainerContent(
    val settings: FilterState,
    val context: Context,
    val filterEnabled: P.b0_2<Boolean>,
    val sectionIndex: Int,
) : (P.m_2, Int) -> Unit {
    /**
     * Every branch starts with the same guard: B() is consulted only when the low two bits of
     * changed equal 2, and if it returns true the branch calls O() and draws nothing. For changed
     * = 6, 6 and 3 = 2, so B() decides; for changed = 0 or 1 the bits differ and the body is
     * always drawn. The composer must be a P.q_2, since every branch casts it.
     */
    override operator fun invoke(composer: P.m_2, changed: Int) {
        // Values other than 0 to 3 fall into else, so 4 and any larger or negative index draw the
        // valuable-videos card.
        when (sectionIndex) {
            0 -> {
                if ((changed and 3) == 2 && (composer as P.q_2).B()) {
                    (composer as P.q_2).O()
                } else {
                    // The wrapper builds a fresh ExplainerContent with the same settings, context
                    // and state but index 4, so index 0 shows the valuable-videos body inside the
                    // card block; X.g_2.b receives it together with a constant key and the
                    // composer.
                    ComposeComponents.CardContentBlock(
                        null,
                        0L,
                        X.g_2.b(1972379374, ExplainerContent(settings, context, filterEnabled, 4), composer),
                        composer,
                        384,
                        3
                    )
                }
            }

            1 -> {
                if ((changed and 3) == 2 && (composer as P.q_2).B()) {
                    (composer as P.q_2).O()
                } else {
                    // Same wrapping as index 0, but the nested instance uses index 2, so this card
                    // holds the download-and-sharing body.
                    ComposeComponents.CardContentBlock(
                        null,
                        0L,
                        X.g_2.b(404029532, ExplainerContent(settings, context, filterEnabled, 2), composer),
                        composer,
                        384,
                        3
                    )
                }
            }

            2 -> {
                if ((changed and 3) == 2 && (composer as P.q_2).B()) {
                    (composer as P.q_2).O()
                } else {
                    // modifier, columnArrangement and columnAlignment are shared by the groups
                    // below, so the groups differ only where the code passes something else.
                    val modifier = b0.l_2.a
                    val columnArrangement = x.m_2.c
                    val columnAlignment = b0.b_2.t
                    // Outer column
                    val outerPolicy = x.w_2.a(columnArrangement, columnAlignment, composer, 0)
                    // From here on the composer is used through impl; the later p(true), h, K and
                    // e0 calls all go through this cast.
                    val impl = composer as P.q_2
                    // Each group captures P_3 and m() before its own Y() call and uses them after
                    // it; the row and the inner column repeat these steps in the same order, so a
                    // new group needs the whole sequence.
                    val outerHash = impl.P_3
                    val outerLocals = impl.m()
                    val outerModifier = b0.a_2.d(composer, modifier)
                    val nodeFactory = A0.j_2.b
                    impl.Y()
                    // Whether l(nodeFactory) or h0() runs depends on impl.O; nodeFactory is the
                    // same A0.j_2.b value for all three groups.
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    // The four setters taken from A0.j_2 are declared inside the outer group and
                    // reused by the row and the inner column, so they must stay above the row.
                    val setMeasurePolicy = A0.j_2.e
                    P.d_2.U(setMeasurePolicy, composer, outerPolicy)
                    val setLocals = A0.j_2.d
                    P.d_2.U(setLocals, composer, outerLocals)
                    val setKeyHash = A0.j_2.f
                    // The hash setter is called only when impl.O is true or K() returns something
                    // other than the captured hash; with O false, K() returning 17 and outerHash
                    // 17, the call is skipped.
                    if (impl.O || impl.K() != outerHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(outerHash, impl, outerHash, setKeyHash)
                    }
                    val setModifier = A0.j_2.c
                    P.d_2.U(setModifier, composer, outerModifier)
                    // Row: texts beside the switch
                    val rowAlignment = b0.b_2.r
                    val rowPolicy = x.W_2.a(x.m_2.a, rowAlignment, composer, 48)
                    val rowHash = impl.P_3
                    val rowLocals = impl.m()
                    val rowModifier = b0.a_2.d(composer, modifier)
                    impl.Y()
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    P.d_2.U(setMeasurePolicy, composer, rowPolicy)
                    P.d_2.U(setLocals, composer, rowLocals)
                    if (impl.O || impl.K() != rowHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(rowHash, impl, rowHash, setKeyHash)
                    }
                    P.d_2.U(setModifier, composer, rowModifier)
                    // Inner column holding title and description
                    val weighted = x.Z_2.a()
                    val innerPolicy = x.w_2.a(columnArrangement, columnAlignment, composer, 0)
                    val innerHash = impl.P_3
                    val innerLocals = impl.m()
                    // The inner column is the only group whose modifier starts from x.Z_2.a()
                    // instead of the shared modifier; the outer column and the row both use
                    // modifier.
                    val innerModifier = b0.a_2.d(composer, weighted)
                    impl.Y()
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    P.d_2.U(setMeasurePolicy, composer, innerPolicy)
                    P.d_2.U(setLocals, composer, innerLocals)
                    if (impl.O || impl.K() != innerHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(innerHash, impl, innerHash, setKeyHash)
                    }
                    P.d_2.U(setModifier, composer, innerModifier)
                    // titleColor and fontWeight apply to the title alone; the description uses
                    // textSecondary and passes no weight.
                    val titleColor = AppTheme.colors().textPrimary
                    val fontWeight = O0.A_2.h
                    // The title does not depend on filterEnabled, so it stays the same when the
                    // toggle flips.
                    n2.G_2.g(
                        "Blokuj pobieranie i udostępnianie",
                        null,
                        titleColor,
                        l4.b_2.D(15),
                        null,
                        fontWeight,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        199686,
                        0,
                        131026
                    )
                    val enabledState = filterEnabled
                    // The description reads enabledState.value on every pass: true gives the text
                    // saying the Share and Download buttons in these apps do not work, false the
                    // text saying videos can be downloaded and shared.
                    n2.G_2.g(
                        if (enabledState.value)
                            "Włączone — przyciski „Udostępnij” i „Pobierz” w tych apkach nie działają."
                        else
                            "Wyłączone — filmy można pobierać i udostępniać.",
                        null,
                        AppTheme.colors().textSecondary,
                        l4.b_2.C(12.5),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        l4.b_2.D(17),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        6,
                        130034
                    )
                    // The three p(true) calls pair with the three Y() calls in reverse order: this
                    // one ends the inner column after its two texts, the next ends the row after
                    // the chevron, and the last ends the outer column after the footnote. Moving
                    // one changes which group the following content falls into.
                    impl.p(true)
                    // checked reads the same state as the description, so the chevron and the text
                    // always agree within one pass.
                    val checked = enabledState.value
                    val filterSettings = settings
                    val settingsChanged = impl.h(filterSettings)
                    val ctx = context
                    // Using or instead of || makes both impl.h calls run every time; with || the
                    // context call would be skipped whenever the settings call returned true.
                    val anyChanged = settingsChanged or impl.h(ctx)
                    var onToggle = impl.K()
                    // A new handler is built only when either h call returned true or the value
                    // from K() is identically P.l_2.a; otherwise the object returned by K() is
                    // reused as the handler. A newly built handler is passed to impl.e0.
                    if (anyChanged || onToggle === P.l_2.a) {
                        // The last argument, 3 here, is the per-card code given to
                        // FilterToggleHandler; index 3 passes 1 and the else branch passes 2, so
                        // each card hands over a different one.
                        onToggle = FilterToggleHandler(filterSettings, ctx, enabledState, 3)
                        impl.e0(onToggle)
                    }
                    // The cast assumes the object from K() is the handler; the remaining arguments
                    // to ExpandChevron (false, 0, 4) are the same in all three cards.
                    @Suppress("UNCHECKED_CAST")
                    ComposeComponents.ExpandChevron(checked, onToggle as (Boolean) -> Unit, false, composer, 0, 4)
                    impl.p(true)
                    // The footnote sits below the row and explains that blocking happens because a
                    // video can be saved faster than the AI can rate it, and that tapping a
                    // blocked button shows an explanation rather than an error.
                    n2.G_2.g(
                        "Dlaczego? Film da się zapisać w sekundę — szybciej, niż AI go oceni. Gdy dotkniesz zablokowanego przycisku, zobaczysz wyjaśnienie: to nie błąd.",
                        null,
                        ai.onnxruntime.a_2.d(modifier, 10, composer).textTertiary,
                        l4.b_2.D(12),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        l4.b_2.D(16),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        6,
                        130034
                    )
                    impl.p(true)
                }
            }

            // This branch uses the same three-group layout and handler caching as index 2, but
            // with the thorough-analysis texts. Its description and footnote go through
            // Localizer.localize, with Polish first and English second, while the title stays a
            // single string. The handler receives code 1.
            3 -> {
                if ((changed and 3) == 2 && (composer as P.q_2).B()) {
                    (composer as P.q_2).O()
                } else {
                    val modifier = b0.l_2.a
                    val columnArrangement = x.m_2.c
                    val columnAlignment = b0.b_2.t
                    // Outer column
                    val outerPolicy = x.w_2.a(columnArrangement, columnAlignment, composer, 0)
                    val impl = composer as P.q_2
                    val outerHash = impl.P_3
                    val outerLocals = impl.m()
                    val outerModifier = b0.a_2.d(composer, modifier)
                    val nodeFactory = A0.j_2.b
                    impl.Y()
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    val setMeasurePolicy = A0.j_2.e
                    P.d_2.U(setMeasurePolicy, composer, outerPolicy)
                    val setLocals = A0.j_2.d
                    P.d_2.U(setLocals, composer, outerLocals)
                    val setKeyHash = A0.j_2.f
                    if (impl.O || impl.K() != outerHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(outerHash, impl, outerHash, setKeyHash)
                    }
                    val setModifier = A0.j_2.c
                    P.d_2.U(setModifier, composer, outerModifier)
                    // Row: texts beside the switch
                    val rowAlignment = b0.b_2.r
                    val rowPolicy = x.W_2.a(x.m_2.a, rowAlignment, composer, 48)
                    val rowHash = impl.P_3
                    val rowLocals = impl.m()
                    val rowModifier = b0.a_2.d(composer, modifier)
                    impl.Y()
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    P.d_2.U(setMeasurePolicy, composer, rowPolicy)
                    P.d_2.U(setLocals, composer, rowLocals)
                    if (impl.O || impl.K() != rowHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(rowHash, impl, rowHash, setKeyHash)
                    }
                    P.d_2.U(setModifier, composer, rowModifier)
                    // Inner column holding title and description
                    val weighted = x.Z_2.a()
                    val innerPolicy = x.w_2.a(columnArrangement, columnAlignment, composer, 0)
                    val innerHash = impl.P_3
                    val innerLocals = impl.m()
                    val innerModifier = b0.a_2.d(composer, weighted)
                    impl.Y()
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    P.d_2.U(setMeasurePolicy, composer, innerPolicy)
                    P.d_2.U(setLocals, composer, innerLocals)
                    if (impl.O || impl.K() != innerHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(innerHash, impl, innerHash, setKeyHash)
                    }
                    P.d_2.U(setModifier, composer, innerModifier)
                    val titleColor = AppTheme.colors().textPrimary
                    val fontWeight = O0.A_2.h
                    n2.G_2.g(
                        "Dokładna analiza",
                        null,
                        titleColor,
                        l4.b_2.D(15),
                        null,
                        fontWeight,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        199686,
                        0,
                        131026
                    )
                    val enabledState = filterEnabled
                    n2.G_2.g(
                        if (enabledState.value)
                            Localizer.localize(
                                "Dotknij odliczania, a AI sprawdzi film dokładniej.",
                                "Tap the countdown and the AI checks the video more closely."
                            )
                        else
                            Localizer.localize(
                                "Wyłączone. Odliczania nie da się dotknąć.",
                                "Off. The countdown cannot be tapped."
                            ),
                        null,
                        AppTheme.colors().textSecondary,
                        l4.b_2.C(12.5),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        l4.b_2.D(17),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        6,
                        130034
                    )
                    impl.p(true)
                    val checked = enabledState.value
                    val filterSettings = settings
                    val settingsChanged = impl.h(filterSettings)
                    val ctx = context
                    val anyChanged = settingsChanged or impl.h(ctx)
                    var onToggle = impl.K()
                    if (anyChanged || onToggle === P.l_2.a) {
                        onToggle = FilterToggleHandler(filterSettings, ctx, enabledState, 1)
                        impl.e0(onToggle)
                    }
                    @Suppress("UNCHECKED_CAST")
                    ComposeComponents.ExpandChevron(checked, onToggle as (Boolean) -> Unit, false, composer, 0, 4)
                    impl.p(true)
                    // The x.f_2.b call comes after the row's p(true), so it is placed in the outer
                    // column between the row and the footnote; index 2 and the else branch have no
                    // such call.
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 10))
                    // The footnote states that frames and captions are read on the phone, and that
                    // only a pasted link and reason go to the AI on a server while the screen
                    // image stays on the device.
                    n2.G_2.g(
                        Localizer.localize(
                            "AI ogląda kilka klatek i czyta napisy na telefonie. Gdy to nie wystarcza, możesz wkleić link do filmu i napisać powód. Wtedy do AI na serwerze trafia tylko link i powód: AI słucha, o czym jest film (TikTok), albo czyta tytuł i kanał (YouTube). Obraz ekranu zostaje w telefonie.",
                            "The AI looks at several frames and reads the captions on your phone. When that is not enough, you can paste the video link and write a reason. Then only the link and the reason go to the AI on a server, which listens to what the video is about (TikTok) or reads its title and channel (YouTube). The screen picture stays on your phone."
                        ),
                        null,
                        AppTheme.colors().textTertiary,
                        l4.b_2.D(12),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        l4.b_2.D(16),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        6,
                        130034
                    )
                    // Ends the outer column, the first group opened in this branch.
                    impl.p(true)
                }
            }

            else -> {
                // The valuable-videos card is reached for index 4 through the wrapper of index 0,
                // and for any index not matched above. Its layout and handler caching mirror index
                // 2, with code 2 passed to the handler.
                if ((changed and 3) == 2 && (composer as P.q_2).B()) {
                    (composer as P.q_2).O()
                } else {
                    val modifier = b0.l_2.a
                    val columnArrangement = x.m_2.c
                    val columnAlignment = b0.b_2.t
                    // Outer column
                    val outerPolicy = x.w_2.a(columnArrangement, columnAlignment, composer, 0)
                    val impl = composer as P.q_2
                    val outerHash = impl.P_3
                    val outerLocals = impl.m()
                    val outerModifier = b0.a_2.d(composer, modifier)
                    val nodeFactory = A0.j_2.b
                    impl.Y()
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    val setMeasurePolicy = A0.j_2.e
                    P.d_2.U(setMeasurePolicy, composer, outerPolicy)
                    val setLocals = A0.j_2.d
                    P.d_2.U(setLocals, composer, outerLocals)
                    val setKeyHash = A0.j_2.f
                    if (impl.O || impl.K() != outerHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(outerHash, impl, outerHash, setKeyHash)
                    }
                    val setModifier = A0.j_2.c
                    P.d_2.U(setModifier, composer, outerModifier)
                    // Row: texts beside the switch
                    val rowAlignment = b0.b_2.r
                    val rowPolicy = x.W_2.a(x.m_2.a, rowAlignment, composer, 48)
                    val rowHash = impl.P_3
                    val rowLocals = impl.m()
                    val rowModifier = b0.a_2.d(composer, modifier)
                    impl.Y()
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    P.d_2.U(setMeasurePolicy, composer, rowPolicy)
                    P.d_2.U(setLocals, composer, rowLocals)
                    if (impl.O || impl.K() != rowHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(rowHash, impl, rowHash, setKeyHash)
                    }
                    P.d_2.U(setModifier, composer, rowModifier)
                    // Inner column holding title and description
                    val weighted = x.Z_2.a()
                    val innerPolicy = x.w_2.a(columnArrangement, columnAlignment, composer, 0)
                    val innerHash = impl.P_3
                    val innerLocals = impl.m()
                    val innerModifier = b0.a_2.d(composer, weighted)
                    impl.Y()
                    if (impl.O) {
                        impl.l(nodeFactory)
                    } else {
                        impl.h0()
                    }
                    P.d_2.U(setMeasurePolicy, composer, innerPolicy)
                    P.d_2.U(setLocals, composer, innerLocals)
                    if (impl.O || impl.K() != innerHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(innerHash, impl, innerHash, setKeyHash)
                    }
                    P.d_2.U(setModifier, composer, innerModifier)
                    val titleColor = AppTheme.colors().textPrimary
                    val fontWeight = O0.A_2.h
                    n2.G_2.g(
                        "Pozwalaj na wartościowe filmy",
                        null,
                        titleColor,
                        l4.b_2.D(15),
                        null,
                        fontWeight,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        199686,
                        0,
                        131026
                    )
                    val enabledState = filterEnabled
                    // When on, the description says the AI reads the description and captions, so
                    // a lesson, tutorial or interview with a girl does not start the countdown;
                    // when off, every girl starts it, tutorials included.
                    n2.G_2.g(
                        if (enabledState.value)
                            "AI czyta opis i napisy: lekcja, poradnik czy wywiad z dziewczyną nie uruchamia odliczania."
                        else
                            "Wyłączone — każda dziewczyna uruchamia odliczanie, także w poradniku.",
                        null,
                        AppTheme.colors().textSecondary,
                        l4.b_2.C(12.5),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        l4.b_2.D(17),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        6,
                        130034
                    )
                    impl.p(true)
                    val checked = enabledState.value
                    val filterSettings = settings
                    val settingsChanged = impl.h(filterSettings)
                    val ctx = context
                    val anyChanged = settingsChanged or impl.h(ctx)
                    var onToggle = impl.K()
                    if (anyChanged || onToggle === P.l_2.a) {
                        onToggle = FilterToggleHandler(filterSettings, ctx, enabledState, 2)
                        impl.e0(onToggle)
                    }
                    @Suppress("UNCHECKED_CAST")
                    ComposeComponents.ExpandChevron(checked, onToggle as (Boolean) -> Unit, false, composer, 0, 4)
                    impl.p(true)
                    // The footnote lists what never counts as valuable even with the toggle on:
                    // dancing, exposed skin, or only hashtags such as #fyp #dance still get the
                    // countdown. Its color, like that of index 2's footnote, comes from
                    // ai.onnxruntime.a_2.d rather than AppTheme.colors().
                    n2.G_2.g(
                        "Film z tańcem, odsłoniętą skórą albo samymi hasztagami (#fyp #dance) nigdy nie jest „wartościowy” — taki dalej dostaje odliczanie.",
                        null,
                        ai.onnxruntime.a_2.d(modifier, 10, composer).textTertiary,
                        l4.b_2.D(12),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        l4.b_2.D(16),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        6,
                        130034
                    )
                    impl.p(true)
                }
            }
        }
    }
}

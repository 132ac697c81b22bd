/*
 * Shows a list of ChoiceOption values as selectable chips. Kind 0 wraps them in a bordered card,
 * and kind 1 draws the card's content. Kind 0 hands selectedState and items to a
 * ChoiceCardContentLambda. Kind 1 lays out a column with a scrolling chip row, followed by
 * optionDetails for whichever option selectedState holds. Each chip's click handler is a
 * SelectOptionAction over that same selectedState, so the highlighted chip and the details both
 * follow one state.
 */
package app.detox

import app.actions.SelectOptionAction
import app.details.OptionDetailsKt
import app.options.ChoiceOption
import app.theme.AppTheme
import app.promise.ChipsKt

/**
 * Private, so kind can only be 0 or 1 as chosen by the public constructors below.
 */
class ChoiceListLambda private constructor(
    @JvmField val kind: Int,
    @JvmField val selectedState: P.b0_2,
    @JvmField val items: List<*>,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Argument order picks the kind: state then items gives kind 0, the card wrapper.
     */
    constructor(selectedState: P.b0_2, items: List<*>) : this(0, selectedState, items)

    /**
     * Items then state gives kind 1, the chip column. Both constructors take the same two types,
     * so swapping the arguments switches the branch.
     */
    constructor(items: List<*>, selectedState: P.b0_2) : this(1, selectedState, items)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        if (kind == 0) {
            val composer = p2 as P.m_2
            val changed = p3 as Int
            // Skip rule: when (changed and 0x11) == 16 and B() is true, O() runs and nothing is
            // drawn; for example, changed = 17 always draws.
            if ((changed and 0x11) == 16 && (composer as P.q_2).B()) {
                (composer as P.q_2).O()
            } else {
                // The border and shape share the 14.0f radius. The content lambda gets the same
                // state and list, so it sees the same selection.
                val background = AppTheme.current.background
                val cornerRadius = 14.0f
                val shape = C.e_2.b(cornerRadius)
                M.T1_2.a(
                    android.support.v4.media.session.b_2.g(
                        b0.l_2.a,
                        1.0f,
                        AppTheme.current.outline,
                        C.e_2.b(cornerRadius)
                    ),
                    shape,
                    background,
                    0L,
                    0.0f,
                    0.0f,
                    X.g_2.b(1531025138, ChoiceCardContentLambda(0, selectedState, items), composer),
                    composer,
                    12582912,
                    120
                )
            }
        } else {
            val composer = p2 as P.m_2
            val changed = p3 as Int
            if ((changed and 0x11) == 16 && (composer as P.q_2).B()) {
                (composer as P.q_2).O()
            } else {
                val modifier = b0.l_2.a
                // Outer column holding the option chips and the details of the selection
                val columnPolicy = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val composerImpl = composer as P.q_2
                val columnKeyHash = composerImpl.P_3
                val columnLocals = composerImpl.m()
                val columnModifier = b0.a_2.d(composer, modifier)
                val nodeFactory = A0.j_2.b
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.h0()
                }
                val setMeasurePolicy = A0.j_2.e
                P.d_2.U(setMeasurePolicy, composer, columnPolicy)
                val setLocals = A0.j_2.d
                P.d_2.U(setLocals, composer, columnLocals)
                val setKeyHash = A0.j_2.f
                if (composerImpl.O || composerImpl.K() != columnKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                        columnKeyHash,
                        composerImpl,
                        columnKeyHash,
                        setKeyHash
                    )
                }
                val setModifier = A0.j_2.c
                P.d_2.U(setModifier, composer, columnModifier)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 12.0f))
                // Horizontally scrollable row of chips
                val scrollModifier = s0.c_2.B(modifier, s0.c_2.I(composer))
                val chipSpacing = 8.0f
                val rowPolicy = x.W_2.a(x.j_2(chipSpacing), b0.b_2.q, composer, 6)
                val rowKeyHash = composerImpl.P_3
                val rowLocals = composerImpl.m()
                val rowModifier = b0.a_2.d(composer, scrollModifier)
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(setMeasurePolicy, composer, rowPolicy)
                P.d_2.U(setLocals, composer, rowLocals)
                if (composerImpl.O || composerImpl.K() != rowKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                        rowKeyHash,
                        composerImpl,
                        rowKeyHash,
                        setKeyHash
                    )
                }
                P.d_2.U(setModifier, composer, rowModifier)
                composerImpl.U(652441767)
                val selected: P.V0_2 = selectedState
                // Every item must be a ChoiceOption, and selected.value must hold one. Selection
                // is by identity, so an equal but distinct object draws unselected. An empty list
                // draws no chips, but the details below still show.
                for (entry in items.iterator()) {
                    val option = entry as ChoiceOption
                    val isSelected = option === (selected.value as ChoiceOption)
                    // The selected chip uses a primary background with onPrimary text; the rest
                    // use surface and onSurface.
                    val chipBackground = androidx.compose.foundation.a_2.b(
                        a.a_2.l(modifier, C.e_2.a()),
                        if (isSelected) AppTheme.current.primary else AppTheme.current.surface,
                        i0.P_2.a_3
                    )
                    // The handler is rebuilt only when d(option.ordinal) reports true or K()
                    // yields P.l_2.a. selected is captured but not compared.
                    val optionChanged = composerImpl.d(option.ordinal)
                    var onSelect = composerImpl.K()
                    if (optionChanged || onSelect === P.l_2.a) {
                        onSelect = SelectOptionAction(3, option, selected)
                        composerImpl.e0(onSelect)
                    }
                    val chipModifier = androidx.compose.foundation.layout.a_2.l(
                        ChipsKt.clickable(chipBackground, false, 0.0f, onSelect as () -> Any?, 7),
                        14.0f,
                        chipSpacing
                    )
                    val boxPolicy = x.r_2.e(b0.b_2.a, false)
                    val boxKeyHash = composerImpl.P_3
                    val boxLocals = composerImpl.m()
                    val boxModifier = b0.a_2.d(composer, chipModifier)
                    val boxFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(boxFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, boxPolicy)
                    P.d_2.U(A0.j_2.d, composer, boxLocals)
                    val boxSetKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != boxKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                            boxKeyHash,
                            composerImpl,
                            boxKeyHash,
                            boxSetKeyHash
                        )
                    }
                    P.d_2.U(A0.j_2.c, composer, boxModifier)
                    val textColor =
                        if (isSelected) AppTheme.current.onPrimary else AppTheme.current.onSurface
                    val fontSize = l4.b_2.D(13)
                    val fontWeight = O0.A_2.h
                    n2.G_2.g(
                        option.label,
                        null,
                        textColor,
                        fontSize,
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
                        199680,
                        0,
                        131026
                    )
                    // Closes this chip's box before the next item opens its own.
                    composerImpl.p(true)
                }
                // Order matters here: p(false) ends the loop's U group, then p(true) ends the chip
                // row, so the spacer and details land in the column.
                composerImpl.p(false)
                composerImpl.p(true)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 14.0f))
                // The details read selected.value in the same pass as the chips, so they match the
                // chip highlighted here.
                OptionDetailsKt.optionDetails(selected.value as ChoiceOption, composer, 0)
                // Closes the column opened at the start of this branch.
                composerImpl.p(true)
            }
        }
        return Unit
    }
}

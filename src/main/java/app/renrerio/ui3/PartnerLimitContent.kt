/*
 * Draws one of several Compose fragments chosen by the integer mode, all fed from the same four
 * state holders through their value property. Modes 1, 2, 4 and 7 build a column: an explanation
 * line, one text field bound to firstState, a partner chooser over the List<Partner> in
 * secondState that stores the picked Partner in thirdState, and an error line taken from
 * fourthState. Modes 0, 3, 5, 6 and 8 draw only a button, shown while the Boolean in firstState is
 * false, whose click object is a ResetFieldsAction over the other three holders. Any other mode
 * draws a four-field form in which every holder carries a String. What each holder must contain
 * therefore depends on the mode, and a holder of the wrong type fails at its cast with
 * ClassCastException.
 */
package app.renrerio.ui3

import D.a0_2
import J0.M_2
import M.Q0_2
import M.T1_2
import M.b2_2
import M.s0_2
import M.z0_2
import P.b0_2
import announcements.ui.AnnouncementsScreens
import app.blocklist.SetupScreenKt
import app.blocklist2.AppListKt
import app.blocklist2.StateUpdater
import app.detox.StateUpdaters
import app.theme.AppTheme
import com.renrerio.data.firebase.Partner

/**
 * Composable content shared by the partner-approval dialogs; [mode] picks the part that is drawn.
 */
@Suppress("UNCHECKED_CAST")
class PartnerLimitContent(
    val firstState: b0_2,
    val secondState: b0_2,
    val thirdState: b0_2,
    val fourthState: b0_2,
    val mode: Int,
) : H4.n_2 {

    /**
     * Draws the mode 7 column, and invoke hands its arguments to it unchanged. The body matches
     * the mode 1, 2 and 4 branches except for the explanation text, StateUpdaters code 24, the
     * SetupScreenKt.siteLimitPlaceholder placeholder, the U keys and code 3 for SetPartnerAction
     * and PartnerNameContent. A layout change made in one of those branches has to be copied here,
     * and the reverse, or the dialogs drift apart.
     */
    private fun composeContent(composerParam: Any?, changed: Any?): Any? {
        val composer = composerParam as P.m_2
        // When the low two bits of changed equal 2 and B() returns true, only O() runs and nothing
        // is drawn. For example, changed = 6 gives 6 and 3 = 2, so B() decides. changed = 7 gives
        // 3, so the content is always drawn.
        if (((changed as Int) and 3) == 2 && (composer as P.q_2).B()) {
            (composer as P.q_2).O()
        } else {
            // This base modifier is the starting point for every spacer, width and border modifier
            // built below, so none of them carries padding or size from outside.
            val modifier = b0.l_2.a
            // Column layout node
            val measurePolicy = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
            val composerImpl = composer as P.q_2
            val compositeKeyHash = composerImpl.P_3
            val localMap = composerImpl.m()
            val materializedModifier = b0.a_2.d(composer, modifier)
            val nodeFactory = A0.j_2.b
            // The column starts with Y(). O then chooses between l(nodeFactory) and h0(), and the
            // three P.d_2.U calls set the measure policy, the local map and the materialized
            // modifier in that order. Every child below is emitted after this setup, and the
            // p(true) at the end matches it.
            composerImpl.Y()
            if (composerImpl.O) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.h0()
            }
            P.d_2.U(A0.j_2.e, composer, measurePolicy)
            P.d_2.U(A0.j_2.d, composer, localMap)
            val setCompositeKeyHash = A0.j_2.f
            // The hash setter runs only when O is true or when K() returns something other than
            // compositeKeyHash, so passes where both hold skip the call.
            if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            P.d_2.U(A0.j_2.c, composer, materializedModifier)
            // The explanation line uses textSecondary at size D(14) with line height D(20). A 14f
            // spacer then separates it from the input.
            n2.G_2.g("Zwiekszenie limitu dziennego stron wymaga zgody partnera.", null, AppTheme.colors().textSecondary, l4.b_2.D(14), null, null, null, 0L, null, null, l4.b_2.D(20), 0, false, 0, 0, null, null, composer, 3078, 6, 130034)
            x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 14f))
            // In this mode firstState must hold a String, the current text of the field. A Boolean
            // here, as the button modes use, would throw at this cast.
            val value = firstState.value as String
            val fieldModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
            val focusedTextColor = AppTheme.colors().textPrimary
            val unfocusedTextColor = AppTheme.colors().textPrimary
            val accentColor = AppTheme.colors().primary
            val borderColor = AppTheme.colors().border
            // Focused and unfocused text both use textPrimary. primary is passed twice and border
            // once, and the remaining colour slots are given 0L.
            val colors = s0_2.c(focusedTextColor, unfocusedTextColor, 0L, 0L, AppTheme.colors().primary, accentColor, borderColor, 0L, 0L, composer, 2147477244)
            // The 10f radius is reused for the field shape and for the border and shape of every
            // partner row, so changing it here changes all of them together.
            val cornerRadius = 10f
            val shape = C.e_2.b(cornerRadius)
            val textStyle = M_2.a(composerImpl.k(b2_2.a) as M_2, 0L, l4.b_2.D(13), null, null, 0L, 0L, null, null, 16777213)
            // empty is the sentinel that K() is compared with. A new StateUpdaters bound to
            // firstState with code 24 is built and passed to e0 only when K() returns that
            // sentinel. Otherwise the object K() returned serves as the callback.
            val empty = P.l_2.a
            var onValueChange = composerImpl.K()
            if (onValueChange === empty) {
                onValueChange = StateUpdaters(firstState, 24)
                composerImpl.e0(onValueChange)
            }
            // The field takes the current String, the callback, full-width fieldModifier, the
            // 13-size textStyle, the placeholder from SetupScreenKt, and the shape and colours
            // built above.
            z0_2.a(value, onValueChange as H4.k_2, fieldModifier, false, false, textStyle, null, SetupScreenKt.siteLimitPlaceholder, null, null, null, null, null, false, null, null, null, false, 3, 0, null, shape, colors, composer, 12583344, 100663296, 0, 1834840)
            // secondState must hold a List<Partner> here. The chooser appears only when the list
            // has two or more entries, so with zero or one partner nothing is drawn between the
            // field and the error line, and thirdState keeps whatever value it already had.
            val list = secondState.value as List<Partner>
            if (list.size > 1) {
                // Each arm of this if opens with its own integer key passed to U and closes with
                // p(false), so the calls stay paired whichever arm runs. The keys differ between
                // arms and between modes.
                composerImpl.U(-1403639428)
                // The header colour is the textSecondary of the value returned by
                // ai.onnxruntime.a_2.d for modifier and 12f. A 6f spacer follows before the first
                // row.
                n2.G_2.g("Wyslij prosbe do:", null, ai.onnxruntime.a_2.d(modifier, 12f, composer).textSecondary, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 6f))
                // The loop reads secondState.value again instead of using list, so it walks
                // whatever list the holder holds at this point. Each partner produces exactly one
                // clickable row.
                for (partner in secondState.value as List<Partner>) {
                    // A row counts as selected when its uid equals the uid of the Partner in
                    // thirdState. With thirdState null, the test becomes null == partner.uid, so
                    // no partner with a non-null uid is selected. Two partners sharing a uid would
                    // both be marked.
                    val selected = thirdState.value as Partner?
                    val isSelected = (if (selected != null) selected.uid else null) == partner.uid
                    val rowWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                    val borderWidth = 2f
                    // A selected row gets a 2f border in primary, and other rows get a 1f border
                    // in the border colour. Both use the 10f rounded shape, and the border is
                    // joined through i onto the row-width modifier.
                    val itemModifier = androidx.compose.foundation.layout.a_2.m(rowWidth, 0.0F, borderWidth, 1).i(if (isSelected) android.support.v4.media.session.b_2.g(modifier, borderWidth, AppTheme.colors().primary, C.e_2.b(cornerRadius)) else android.support.v4.media.session.b_2.g(modifier, 1f, AppTheme.colors().border, C.e_2.b(cornerRadius)))
                    // A selected row takes a background derived from primary with the 0.1F
                    // argument. Unselected rows use plain surface, so the selection shows in both
                    // the border and the fill.
                    val background = if (isSelected) i0.v_2.b(0.1F, AppTheme.colors().primary) else AppTheme.colors().surface
                    val itemShape = C.e_2.b(cornerRadius)
                    // onClick is rebuilt when h(partner) returns true or K() returns empty. This
                    // keeps each row's SetPartnerAction tied to its own partner and to thirdState.
                    // The trailing 3 is this mode's code, matching the PartnerNameContent below.
                    val partnerChanged = composerImpl.h(partner)
                    var onClick = composerImpl.K()
                    if (partnerChanged || onClick === empty) {
                        onClick = SetPartnerAction(partner, thirdState, 3)
                        composerImpl.e0(onClick)
                    }
                    // T1_2.b receives the click object, the border modifier, the row shape and the
                    // background. The row body is PartnerNameContent, wrapped by X.g_2.b under a
                    // key specific to this mode.
                    T1_2.b(onClick as H4.a_2, itemModifier, false, itemShape, background, 0L, 0.0F, 0.0F, null, null, X.g_2.b(-511866490, PartnerNameContent(isSelected, partner, 3), composer), composer, 0, 996)
                }
                // Closes the chooser arm opened with U(-1403639428), before the error section
                // opens its own pair.
                composerImpl.p(false)
            } else {
                composerImpl.U(-1401601147)
                composerImpl.p(false)
            }
            // fourthState must hold a String. When it is non-empty, an 8f spacer and the text in
            // the error colour at size 13 are drawn. An empty string draws nothing, so clearing
            // the holder hides the message.
            if ((fourthState.value as String).length > 0) {
                composerImpl.U(-1401535365)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 8f))
                n2.G_2.g(fourthState.value as String, null, AppTheme.colors().error, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                composerImpl.p(false)
            } else {
                composerImpl.U(-1401371995)
                composerImpl.p(false)
            }
            // p(true) matches the Y() that opened the column and has to follow every child. A
            // child added after it would land outside the column.
            composerImpl.p(true)
        }
        // Every path, including the skip path, returns s4.t_2.a, as invoke does for each mode.
        return s4.t_2.a
    }

    /**
     * Dispatches on mode with a when expression. Each branch either returns unit early after O()
     * or draws and then yields unit. The else arm catches every value outside 0 to 8, including
     * negative numbers, and draws the four-field form.
     */
    override fun invoke(composerParam: Any?, changed: Any?): Any? {
        // modifier, unit and empty are shared by all branches. empty is compared with the result
        // of K() before any callback object is built.
        val modifier = b0.l_2.a
        val unit = s4.t_2.a
        val empty = P.l_2.a
        return when (mode) {
            0 -> {
                val composer = composerParam as P.m_2
                // Every branch repeats this skip test: low two bits of changed equal to 2 and B()
                // true means O() and an immediate return of unit.
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // In button modes firstState must hold a Boolean. The button is drawn only while
                // it is false. When it is true, only an empty U/p(false) pair is emitted.
                if (!(firstState.value as Boolean)) {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(-670107783)
                    var onClick = composerImpl.K()
                    if (onClick === empty) {
                        // The click object wraps secondState, thirdState and fourthState with code
                        // 0. The five button modes use codes 0, 2, 3, 1 and 4 for modes 0, 3, 5, 6
                        // and 8, and it is built only when K() yields empty.
                        onClick = ResetFieldsAction(secondState, thirdState, fourthState, 0)
                        composerImpl.e0(onClick)
                    }
                    // The button content here is LimitScreens.requestButtonContent. Across the
                    // button modes, only this content, the ResetFieldsAction code and the U keys
                    // differ.
                    Q0_2.h(onClick as H4.a_2, null, false, null, null, null, null, null, null, LimitScreens.requestButtonContent, composerImpl, 805306374, 510)
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as P.q_2
                    // The false arm still opens and closes its own key so both arms stay paired.
                    composerImpl.U(-669838703)
                    composerImpl.p(false)
                }
                unit
            }
            // Mode 1 builds the same column as composeContent. It differs in its explanation text,
            // StateUpdaters code 20, the LimitScreens.resetPlaceholder placeholder and code 1 for
            // the partner rows.
            1 -> {
                val composer = composerParam as P.m_2
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The column setup matches composeContent: Y(), then l or h0 depending on O, then
                // the three property writes in the same order.
                val measurePolicy = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val composerImpl = composer as P.q_2
                val compositeKeyHash = composerImpl.P_3
                val localMap = composerImpl.m()
                val materializedModifier = b0.a_2.d(composer, modifier)
                val nodeFactory = A0.j_2.b
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, measurePolicy)
                P.d_2.U(A0.j_2.d, composer, localMap)
                val setCompositeKeyHash = A0.j_2.f
                // As in every column branch, the hash setter runs only when O is true or K()
                // differs from compositeKeyHash.
                if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                P.d_2.U(A0.j_2.c, composer, materializedModifier)
                // Explanation line in textSecondary at size 14 with line height 20, followed by a
                // 14f spacer.
                n2.G_2.g("Reset wyzeruje u\u017cyty czas dzienny (aplikacje i strony). Wymaga zgody partnera.", null, AppTheme.colors().textSecondary, l4.b_2.D(14), null, null, null, 0L, null, null, l4.b_2.D(20), 0, false, 0, 0, null, null, composer, 3078, 6, 130034)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 14f))
                // firstState must hold a String in this mode.
                val value = firstState.value as String
                val fieldModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                val focusedTextColor = AppTheme.colors().textPrimary
                val unfocusedTextColor = AppTheme.colors().textPrimary
                val accentColor = AppTheme.colors().primary
                val borderColor = AppTheme.colors().border
                val colors = s0_2.c(focusedTextColor, unfocusedTextColor, 0L, 0L, AppTheme.colors().primary, accentColor, borderColor, 0L, 0L, composer, 2147477244)
                val cornerRadius = 10f
                val shape = C.e_2.b(cornerRadius)
                val textStyle = M_2.a(composerImpl.k(b2_2.a) as M_2, 0L, l4.b_2.D(13), null, null, 0L, 0L, null, null, 16777213)
                // Built only when K() returns empty. Code 20 selects this mode's StateUpdaters for
                // firstState.
                var onValueChange = composerImpl.K()
                if (onValueChange === empty) {
                    onValueChange = StateUpdaters(firstState, 20)
                    composerImpl.e0(onValueChange)
                }
                z0_2.a(value, onValueChange as H4.k_2, fieldModifier, false, false, textStyle, null, LimitScreens.resetPlaceholder, null, null, null, null, null, false, null, null, null, false, 3, 0, null, shape, colors, composer, 12583344, 100663296, 0, 1834840)
                val list = secondState.value as List<Partner>
                // The chooser is shown only for two or more partners. With a single partner, the
                // row list is skipped entirely.
                if (list.size > 1) {
                    composerImpl.U(-1317610788)
                    n2.G_2.g("Wy\u015blij pro\u015bb\u0119 do:", null, ai.onnxruntime.a_2.d(modifier, 12f, composer).textSecondary, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 6f))
                    // The list is re-read from secondState, one row per partner.
                    for (partner in secondState.value as List<Partner>) {
                        // A null thirdState selects no partner whose uid is non-null.
                        val selected = thirdState.value as Partner?
                        val isSelected = (if (selected != null) selected.uid else null) == partner.uid
                        val rowWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                        val borderWidth = 2f
                        // Selected rows get a 2f primary border and others a 1f border-colour
                        // border, both with the 10f shape.
                        val itemModifier = androidx.compose.foundation.layout.a_2.m(rowWidth, 0.0F, borderWidth, 1).i(if (isSelected) android.support.v4.media.session.b_2.g(modifier, borderWidth, AppTheme.colors().primary, C.e_2.b(cornerRadius)) else android.support.v4.media.session.b_2.g(modifier, 1f, AppTheme.colors().border, C.e_2.b(cornerRadius)))
                        val background = if (isSelected) i0.v_2.b(0.1F, AppTheme.colors().primary) else AppTheme.colors().surface
                        val itemShape = C.e_2.b(cornerRadius)
                        // onClick is rebuilt when h(partner) is true or K() is empty, with code 1
                        // for this mode.
                        val partnerChanged = composerImpl.h(partner)
                        var onClick = composerImpl.K()
                        if (partnerChanged || onClick === empty) {
                            onClick = SetPartnerAction(partner, thirdState, 1)
                            composerImpl.e0(onClick)
                        }
                        // This row body uses code 1 and its own X.g_2.b key.
                        T1_2.b(onClick as H4.a_2, itemModifier, false, itemShape, background, 0L, 0.0F, 0.0F, null, null, X.g_2.b(1746084545, PartnerNameContent(isSelected, partner, 1), composer), composer, 0, 996)
                    }
                    composerImpl.p(false)
                } else {
                    composerImpl.U(-1315598454)
                    composerImpl.p(false)
                }
                // A non-empty fourthState adds an 8f spacer and the error-coloured message. An
                // empty one adds nothing.
                if ((fourthState.value as String).length > 0) {
                    composerImpl.U(-1315534687)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 8f))
                    n2.G_2.g(fourthState.value as String, null, AppTheme.colors().error, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    composerImpl.p(false)
                } else {
                    composerImpl.U(-1315372278)
                    composerImpl.p(false)
                }
                // Closes the column opened by Y(). It must stay after the error section.
                composerImpl.p(true)
                unit
            }
            // Mode 2 repeats the column with its own explanation text, StateUpdaters code 19, the
            // LimitScreens.appLimitPlaceholder placeholder and code 0 for SetPartnerAction and
            // PartnerNameContent.
            2 -> {
                val composer = composerParam as P.m_2
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Same column setup as the other form modes, done before any child.
                val measurePolicy = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val composerImpl = composer as P.q_2
                val compositeKeyHash = composerImpl.P_3
                val localMap = composerImpl.m()
                val materializedModifier = b0.a_2.d(composer, modifier)
                val nodeFactory = A0.j_2.b
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, measurePolicy)
                P.d_2.U(A0.j_2.d, composer, localMap)
                val setCompositeKeyHash = A0.j_2.f
                if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                P.d_2.U(A0.j_2.c, composer, materializedModifier)
                // Explanation line at size 14 with line height 20, then a 14f spacer.
                n2.G_2.g("Zwi\u0119kszenie limitu dziennego aplikacji wymaga zgody partnera.", null, AppTheme.colors().textSecondary, l4.b_2.D(14), null, null, null, 0L, null, null, l4.b_2.D(20), 0, false, 0, 0, null, null, composer, 3078, 6, 130034)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 14f))
                val value = firstState.value as String
                val fieldModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                val focusedTextColor = AppTheme.colors().textPrimary
                val unfocusedTextColor = AppTheme.colors().textPrimary
                val accentColor = AppTheme.colors().primary
                val borderColor = AppTheme.colors().border
                val colors = s0_2.c(focusedTextColor, unfocusedTextColor, 0L, 0L, AppTheme.colors().primary, accentColor, borderColor, 0L, 0L, composer, 2147477244)
                val cornerRadius = 10f
                val shape = C.e_2.b(cornerRadius)
                val textStyle = M_2.a(composerImpl.k(b2_2.a) as M_2, 0L, l4.b_2.D(13), null, null, 0L, 0L, null, null, 16777213)
                // K() is compared with empty, and only then is StateUpdaters(firstState, 19) built
                // and stored through e0.
                var onValueChange = composerImpl.K()
                if (onValueChange === empty) {
                    onValueChange = StateUpdaters(firstState, 19)
                    composerImpl.e0(onValueChange)
                }
                z0_2.a(value, onValueChange as H4.k_2, fieldModifier, false, false, textStyle, null, LimitScreens.appLimitPlaceholder, null, null, null, null, null, false, null, null, null, false, 3, 0, null, shape, colors, composer, 12583344, 100663296, 0, 1834840)
                val list = secondState.value as List<Partner>
                // Needs at least two partners in secondState before any header or row is drawn.
                if (list.size > 1) {
                    composerImpl.U(1023620845)
                    n2.G_2.g("Wy\u015blij pro\u015bb\u0119 do:", null, ai.onnxruntime.a_2.d(modifier, 12f, composer).textSecondary, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 6f))
                    // Rows come from a fresh read of secondState.value. Selection compares uid
                    // values against thirdState.
                    for (partner in secondState.value as List<Partner>) {
                        val selected = thirdState.value as Partner?
                        val isSelected = (if (selected != null) selected.uid else null) == partner.uid
                        val rowWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                        val borderWidth = 2f
                        val itemModifier = androidx.compose.foundation.layout.a_2.m(rowWidth, 0.0F, borderWidth, 1).i(if (isSelected) android.support.v4.media.session.b_2.g(modifier, borderWidth, AppTheme.colors().primary, C.e_2.b(cornerRadius)) else android.support.v4.media.session.b_2.g(modifier, 1f, AppTheme.colors().border, C.e_2.b(cornerRadius)))
                        val background = if (isSelected) i0.v_2.b(0.1F, AppTheme.colors().primary) else AppTheme.colors().surface
                        val itemShape = C.e_2.b(cornerRadius)
                        val partnerChanged = composerImpl.h(partner)
                        var onClick = composerImpl.K()
                        if (partnerChanged || onClick === empty) {
                            // Code 0 here, unlike code 1 in mode 1 and code 3 in mode 7.
                            onClick = SetPartnerAction(partner, thirdState, 0)
                            composerImpl.e0(onClick)
                        }
                        T1_2.b(onClick as H4.a_2, itemModifier, false, itemShape, background, 0L, 0.0F, 0.0F, null, null, X.g_2.b(5375016, PartnerNameContent(isSelected, partner, 0), composer), composer, 0, 996)
                    }
                    composerImpl.p(false)
                } else {
                    composerImpl.U(1025640867)
                    composerImpl.p(false)
                }
                // The error section appears only when fourthState is a non-empty String.
                if ((fourthState.value as String).length > 0) {
                    composerImpl.U(1025708726)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 8f))
                    n2.G_2.g(fourthState.value as String, null, AppTheme.colors().error, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    composerImpl.p(false)
                } else {
                    composerImpl.U(1025874979)
                    composerImpl.p(false)
                }
                // Closing p(true) for the column of mode 2.
                composerImpl.p(true)
                unit
            }
            // Mode 3 is a button branch using ResetFieldsAction code 2 and
            // SetupScreenKt.sendButtonContent, shown only while firstState is false.
            3 -> {
                val composer = composerParam as P.m_2
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                if (!(firstState.value as Boolean)) {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(-574965977)
                    var onClick = composerImpl.K()
                    if (onClick === empty) {
                        onClick = ResetFieldsAction(secondState, thirdState, fourthState, 2)
                        composerImpl.e0(onClick)
                    }
                    Q0_2.h(onClick as H4.a_2, null, false, null, null, null, null, null, null, SetupScreenKt.sendButtonContent, composerImpl, 805306374, 510)
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(-574708429)
                    composerImpl.p(false)
                }
                unit
            }
            4 -> {
                val composer = composerParam as P.m_2
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Mode 4 uses the same column setup and child order as modes 1, 2 and 7.
                val measurePolicy = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val composerImpl = composer as P.q_2
                val compositeKeyHash = composerImpl.P_3
                val localMap = composerImpl.m()
                val materializedModifier = b0.a_2.d(composer, modifier)
                val nodeFactory = A0.j_2.b
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, measurePolicy)
                P.d_2.U(A0.j_2.d, composer, localMap)
                val setCompositeKeyHash = A0.j_2.f
                if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                P.d_2.U(A0.j_2.c, composer, materializedModifier)
                // Explanation line for this mode, styled like the other form modes.
                n2.G_2.g("Aby ponownie wlaczyc limit dzienny na stronach, potrzebujesz zgody partnera.", null, AppTheme.colors().textSecondary, l4.b_2.D(14), null, null, null, 0L, null, null, l4.b_2.D(20), 0, false, 0, 0, null, null, composer, 3078, 6, 130034)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 14f))
                val value = firstState.value as String
                val fieldModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                val focusedTextColor = AppTheme.colors().textPrimary
                val unfocusedTextColor = AppTheme.colors().textPrimary
                // themeColors is read once only to get accentColor. The other colours still call
                // AppTheme.colors() separately, with the same result.
                val themeColors = AppTheme.colors()
                val accentColor = themeColors.primary
                val borderColor = AppTheme.colors().border
                val colors = s0_2.c(focusedTextColor, unfocusedTextColor, 0L, 0L, AppTheme.colors().primary, accentColor, borderColor, 0L, 0L, composer, 2147477244)
                val cornerRadius = 10f
                val shape = C.e_2.b(cornerRadius)
                val textStyle = M_2.a(composerImpl.k(b2_2.a) as M_2, 0L, l4.b_2.D(13), null, null, 0L, 0L, null, null, 16777213)
                // StateUpdaters code 25 for firstState, built only when K() returns empty. The
                // placeholder comes from SetupScreenKt.reenableSiteLimitPlaceholder.
                var onValueChange = composerImpl.K()
                if (onValueChange === empty) {
                    onValueChange = StateUpdaters(firstState, 25)
                    composerImpl.e0(onValueChange)
                }
                z0_2.a(value, onValueChange as H4.k_2, fieldModifier, false, false, textStyle, null, SetupScreenKt.reenableSiteLimitPlaceholder, null, null, null, null, null, false, null, null, null, false, 3, 0, null, shape, colors, composer, 12583344, 100663296, 0, 1834840)
                val list = secondState.value as List<Partner>
                // Partner chooser condition as elsewhere: shown only when secondState holds more
                // than one Partner.
                if (list.size > 1) {
                    composerImpl.U(451668973)
                    n2.G_2.g("Wyslij prosbe do:", null, ai.onnxruntime.a_2.d(modifier, 12f, composer).textSecondary, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 6f))
                    // One row per partner, selected by uid equality with thirdState.
                    for (partner in secondState.value as List<Partner>) {
                        val selected = thirdState.value as Partner?
                        val isSelected = (if (selected != null) selected.uid else null) == partner.uid
                        val rowWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                        val borderWidth = 2f
                        val itemModifier = androidx.compose.foundation.layout.a_2.m(rowWidth, 0.0F, borderWidth, 1).i(if (isSelected) android.support.v4.media.session.b_2.g(modifier, borderWidth, AppTheme.colors().primary, C.e_2.b(cornerRadius)) else android.support.v4.media.session.b_2.g(modifier, 1f, AppTheme.colors().border, C.e_2.b(cornerRadius)))
                        val background = if (isSelected) i0.v_2.b(0.1F, AppTheme.colors().primary) else AppTheme.colors().surface
                        val itemShape = C.e_2.b(cornerRadius)
                        val partnerChanged = composerImpl.h(partner)
                        var onClick = composerImpl.K()
                        if (partnerChanged || onClick === empty) {
                            // Code 4 ties these rows to this mode's SetPartnerAction and
                            // PartnerNameContent.
                            onClick = SetPartnerAction(partner, thirdState, 4)
                            composerImpl.e0(onClick)
                        }
                        T1_2.b(onClick as H4.a_2, itemModifier, false, itemShape, background, 0L, 0.0F, 0.0F, null, null, X.g_2.b(1292472671, PartnerNameContent(isSelected, partner, 4), composer), composer, 0, 996)
                    }
                    composerImpl.p(false)
                } else {
                    composerImpl.U(453697644)
                    composerImpl.p(false)
                }
                // An empty fourthState hides the error line. Otherwise an 8f spacer precedes it.
                if ((fourthState.value as String).length > 0) {
                    composerImpl.U(453758311)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 8f))
                    n2.G_2.g(fourthState.value as String, null, AppTheme.colors().error, l4.b_2.D(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                    composerImpl.p(false)
                } else {
                    composerImpl.U(453916876)
                    composerImpl.p(false)
                }
                // Ends the mode 4 column after the error section.
                composerImpl.p(true)
                unit
            }
            5 -> {
                val composer = composerParam as P.m_2
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Mode 5 shows its button only while firstState holds false.
                if (!(firstState.value as Boolean)) {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(1666479928)
                    var onClick = composerImpl.K()
                    if (onClick === empty) {
                        // ResetFieldsAction code 3, built only on the sentinel path.
                        onClick = ResetFieldsAction(secondState, thirdState, fourthState, 3)
                        composerImpl.e0(onClick)
                    }
                    // The button content is SetupScreenKt.confirmButtonContent.
                    Q0_2.h(onClick as H4.a_2, null, false, null, null, null, null, null, null, SetupScreenKt.confirmButtonContent, composerImpl, 805306374, 510)
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(1666732671)
                    composerImpl.p(false)
                }
                unit
            }
            6 -> {
                val composer = composerParam as P.m_2
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Mode 6 shows its button only while firstState holds false.
                if (!(firstState.value as Boolean)) {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(-2012626254)
                    var onClick = composerImpl.K()
                    if (onClick === empty) {
                        // ResetFieldsAction code 1, built only when K() yields empty.
                        onClick = ResetFieldsAction(secondState, thirdState, fourthState, 1)
                        composerImpl.e0(onClick)
                    }
                    // This uses SetupScreenKt.requestButtonContent, a different value from the
                    // LimitScreens.requestButtonContent used by mode 0.
                    Q0_2.h(onClick as H4.a_2, null, false, null, null, null, null, null, null, SetupScreenKt.requestButtonContent, composerImpl, 805306374, 510)
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(-2012355252)
                    composerImpl.p(false)
                }
                unit
            }
            // Mode 7 has no inline body. composeContent receives the same composer and changed
            // values and runs its own skip test.
            7 -> composeContent(composerParam, changed)
            8 -> {
                val composer = composerParam as P.m_2
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Mode 8 shows its button only while firstState holds false.
                if (!(firstState.value as Boolean)) {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(-109517178)
                    var onClick = composerImpl.K()
                    if (onClick === empty) {
                        // ResetFieldsAction code 4, the last of the five button codes.
                        onClick = ResetFieldsAction(secondState, thirdState, fourthState, 4)
                        composerImpl.e0(onClick)
                    }
                    // The button content comes from AppListKt.buttonContent.
                    Q0_2.h(onClick as H4.a_2, null, false, null, null, null, null, null, null, AppListKt.buttonContent, composerImpl, 805306374, 510)
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as P.q_2
                    composerImpl.U(-109222151)
                    composerImpl.p(false)
                }
                unit
            }
            else -> {
                // Four-field announcement form
                val composer = composerParam as P.m_2
                // The four-field form uses the same skip test as the other branches.
                if (((changed as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The column opens exactly as in the form modes, but no explanation line comes
                // before the first field.
                val measurePolicy = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val composerImpl = composer as P.q_2
                val compositeKeyHash = composerImpl.P_3
                val localMap = composerImpl.m()
                val materializedModifier = b0.a_2.d(composer, modifier)
                val nodeFactory = A0.j_2.b
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeFactory)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, measurePolicy)
                P.d_2.U(A0.j_2.d, composer, localMap)
                val setCompositeKeyHash = A0.j_2.f
                if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                P.d_2.U(A0.j_2.c, composer, materializedModifier)
                // Here all four holders must hold Strings, including secondState, which the form
                // modes read as a List<Partner>. Each holder feeds exactly one field.
                val value = firstState.value as String
                val fieldModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                // Colours are requested from AnnouncementsScreens.textFieldColors separately for
                // each field.
                val colors = AnnouncementsScreens.textFieldColors(composer)
                // The 10f value serves both as the corner radius of every field shape and as the
                // height of each spacer between fields.
                val spacing = 10f
                val shape = C.e_2.b(spacing)
                // StateUpdater codes 3, 4, 5 and 6 pair with firstState, secondState, thirdState
                // and fourthState in that order. Each is built only when its own K() read returns
                // empty.
                var onValueChange = composerImpl.K()
                if (onValueChange === empty) {
                    onValueChange = StateUpdater(firstState, 3)
                    composerImpl.e0(onValueChange)
                }
                // The first field uses the versionNameLabel label and passes no keyboard options.
                // It takes the true, 0, 0 arguments that the second and third fields share.
                z0_2.a(value, onValueChange as H4.k_2, fieldModifier, false, false, null, AnnouncementsScreens.versionNameLabel, null, null, null, null, null, null, false, null, null, null, true, 0, 0, null, shape, colors, composer, 1573296, 12582912, 0, 1966008)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
                // The second field reads secondState as a String.
                val secondValue = secondState.value as String
                val secondModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                // secondKeyboard and thirdKeyboard differ only in their second argument, 3 versus
                // 5. fourthKeyboard is built from other arguments again.
                val secondKeyboard = a0_2(0, 3, 0, 123)
                val secondColors = AnnouncementsScreens.textFieldColors(composer)
                val secondShape = C.e_2.b(spacing)
                var secondOnValueChange = composerImpl.K()
                if (secondOnValueChange === empty) {
                    secondOnValueChange = StateUpdater(secondState, 4)
                    composerImpl.e0(secondOnValueChange)
                }
                // versionCodeLabel field. It receives secondKeyboard and its own mask values
                // alongside the shared shape and colours.
                z0_2.a(secondValue, secondOnValueChange as H4.k_2, secondModifier, false, false, null, AnnouncementsScreens.versionCodeLabel, null, null, null, null, null, null, false, null, secondKeyboard, null, true, 0, 0, null, secondShape, secondColors, composer, 1573296, 12779520, 0, 1933240)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
                // The third field reads thirdState as a String.
                val thirdValue = thirdState.value as String
                val thirdModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                // thirdKeyboard is passed only to the third field.
                val thirdKeyboard = a0_2(0, 5, 0, 123)
                val thirdColors = AnnouncementsScreens.textFieldColors(composer)
                val thirdShape = C.e_2.b(spacing)
                var thirdOnValueChange = composerImpl.K()
                if (thirdOnValueChange === empty) {
                    thirdOnValueChange = StateUpdater(thirdState, 5)
                    composerImpl.e0(thirdOnValueChange)
                }
                // urlLabel field, followed by another 10f spacer.
                z0_2.a(thirdValue, thirdOnValueChange as H4.k_2, thirdModifier, false, false, null, AnnouncementsScreens.urlLabel, null, null, null, null, null, null, false, null, thirdKeyboard, null, true, 0, 0, null, thirdShape, thirdColors, composer, 1573296, 12779520, 0, 1933240)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
                // The fourth field reads fourthState as a String.
                val fourthValue = fourthState.value as String
                val fourthModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0F)
                // fourthKeyboard applies only to the notes field.
                val fourthKeyboard = a0_2(3, 0, 0, 126)
                val fourthColors = AnnouncementsScreens.textFieldColors(composer)
                val fourthShape = C.e_2.b(spacing)
                var fourthOnValueChange = composerImpl.K()
                if (fourthOnValueChange === empty) {
                    fourthOnValueChange = StateUpdater(fourthState, 6)
                    composerImpl.e0(fourthOnValueChange)
                }
                // The notes field passes false, 4 and 2 where the other three pass true, 0 and 0,
                // and its own masks. It is therefore configured apart from the others, and no
                // spacer follows it.
                z0_2.a(fourthValue, fourthOnValueChange as H4.k_2, fourthModifier, false, false, null, AnnouncementsScreens.notesLabel, null, null, null, null, null, null, false, null, fourthKeyboard, null, false, 4, 2, null, fourthShape, fourthColors, composer, 1573296, 906166272, 0, 1277880)
                // The closing note is drawn at size 11 in the textMuted of the value that
                // ai.onnxruntime.a_2.d returns for modifier and 8f.
                n2.G_2.g("Automatycznie opublikuje ogloszenie o nowej wersji", null, ai.onnxruntime.a_2.d(modifier, 8f, composer).textMuted, l4.b_2.D(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                // p(true) closes the form column opened by Y(). It must remain the last call
                // before unit.
                composerImpl.p(true)
                unit
            }
        }
    }
}

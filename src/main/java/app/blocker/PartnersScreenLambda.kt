/*
 * Draws five different Compose bodies from one `Function2` class. The constructors store a `kind`
 * code plus four loosely typed slots, and `invoke` switches on `kind` to cast those slots back.
 * Kind 0 is a search field with a spinner or a results list. Kind 1 is a partner list with header,
 * avatars, last-activity text and remove buttons. Kind 2 is a list of blocked time ranges with an
 * inline hour editor. Kind 3 is a single button, and other kinds stack explainer and countdown
 * cards with an optional content-filter screen. Every layout node goes through the same open,
 * apply policy, locals, hash and modifier, then close sequence.
 */
package app.blocker

import android.content.Context
import app.actions.RemoveScheduleAction
import app.actions.ScheduleStateAction
import app.blocker.ui.ContentFilterUi2
import app.blocker.ui.ExplainerContent
import app.blocker.ui.FilterState
import app.blocker.ui.ScrollCountdownContent
import app.common.BoundCallback
import app.common.Lang
import app.renrerio.ui2.StateSetter
import app.components.RowContent
import app.settings.BlockedTimeRange
import app.renrerio.schedule.Avatars
import app.renrerio.schedule.PressModifiers
import app.renrerio.schedule.ScheduleScreens
import app.onboarding.BlocklistsScreenComposables
import app.onboarding.OnboardingPage
import app.schedule.ScheduleUi
import app.state.FlagSetter
import app.theme.AppTheme
import com.renrerio.data.firebase.Partner
import M.L0_2
import M.Q0_2
import M.T1_2
import M.j1_2
import M.s0_2
import M.u1_2
import M.z0_2
import O0.A_2
import P.Y_2
import P.b0_2
import P.f0_2
import P.q_2
import Q4.N1_2
import i0.P_2
import i0.v_2
import n2.G_2
import x.W_2
import x.Z_2
import x.r_2
import x.w_2

/**
 * One lambda class serves several screens; callers pick the body through the constructor they use.
 * Because the fields are untyped, each branch of `invoke` casts them back and throws
 * `ClassCastException` if a caller passes the wrong types for that `kind`.
 */
class PartnersScreenLambda : Function2<P.m_2, Int, Unit> {

    /**
     * Selects the branch in `invoke`: 0 search, 1 partners, 2 schedules, 3 button, anything else
     * the filter cards. The first three constructors fix it at 3, 0 and 1; the last takes it from
     * the caller.
     */
    @JvmField
    val kind: Int

    /**
     * Meaning depends on `kind`: the query text (0), the partner list (1), the `b0_2` holding the
     * schedule list (2), the `j6.d_2` scope (3), or the `FilterState` (other kinds).
     */
    @JvmField
    val subject: Any?

    @JvmField
    val flag: Boolean

    /**
     * Meaning depends on `kind`: the query-change callback (0), the per-partner remove callback
     * (1), the `b0_2` editing flag (2), or an Android `Context` (3 and other kinds). `state` and
     * `extra` are likewise reused per branch; for example in kind 2 they hold the start-hour and
     * end-hour `Y_2` objects.
     */
    @JvmField
    val context: Any?

    @JvmField
    val state: Any?

    @JvmField
    val extra: Any?

    constructor(state: b0_2, extra: b0_2, context: Context, subject: j6.d_2, flag: Boolean) {
        // Kind 3: `state` is the `b0_2` read as a Boolean to disable the button, and `extra` is
        // passed through to the click action.
        this.kind = 3
        this.subject = subject
        this.flag = flag
        this.context = context
        this.state = state
        this.extra = extra
    }

    constructor(subject: String, context: (String) -> Unit, flag: Boolean, extra: ArrayList<*>, state: (Any?) -> Unit) {
        // Kind 0: `flag` true shows the spinner instead of `extra`'s results, and `state` receives
        // the selected result.
        this.kind = 0
        this.subject = subject
        this.context = context
        this.flag = flag
        this.extra = extra
        this.state = state
    }

    constructor(subject: List<*>, state: () -> Unit, flag: Boolean, extra: List<*>, context: (Partner) -> Unit) {
        // Kind 1: `flag` false means still loading, `state` is the add-button action, and `extra`
        // is the avatar colour list.
        this.kind = 1
        this.subject = subject
        this.state = state
        this.flag = flag
        this.extra = extra
        this.context = context
    }

    constructor(flag: Boolean, subject: Any?, context: Any?, state: Y_2, extra: b0_2, kind: Int) {
        // Takes `kind` from the caller. Used for kind 2 and for the fallback branch; the slot
        // types must match the casts in whichever branch that `kind` reaches.
        this.kind = kind
        this.flag = flag
        this.subject = subject
        this.context = context
        this.state = state
        this.extra = extra
    }

    /**
     * Each branch returns early when `(changed and 3) == 2` and `impl.B()` is true, calling
     * `impl.O()` and drawing nothing. Otherwise it emits its layout from the current slot values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: P.m_2, changed: Int) {
        // `modifier` is the empty modifier that every size and padding call here starts from.
        // `empty` is the marker compared against values read back by `impl.K()` to spot a slot
        // that has not been filled yet.
        val modifier = b0.l_2.a
        val empty = P.l_2.a
        when (kind) {
            0 -> {
                // Bits 0 and 1 of `changed` are tested together. Only the value 2 allows the skip,
                // and only if `impl.B()` also agrees.
                if ((changed and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return
                    }
                }
                // Column holding the search field and the results
                val columnPolicy = w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val impl = composer as q_2
                val columnHash = impl.P_3
                val columnLocals = impl.m()
                val columnModifier = b0.a_2.d(composer, modifier)
                val createNode = A0.j_2.b
                // Node pattern repeated for every container below: `Y()` opens it; on `impl.O` a
                // new node is created with `createNode`, otherwise `h0()` is called. Then the
                // measure policy, locals, hash and modifier are applied in that order.
                impl.Y()
                if (impl.O) {
                    impl.l(createNode)
                } else {
                    impl.h0()
                }
                val setMeasurePolicy = A0.j_2.e
                P.d_2.U(setMeasurePolicy, composer, columnPolicy)
                val setLocals = A0.j_2.d
                P.d_2.U(setLocals, composer, columnLocals)
                val setHash = A0.j_2.f
                // The hash setter runs only when `impl.O` is true or when the value from
                // `impl.K()` differs from `columnHash`, so an unchanged node skips this step.
                if (impl.O || impl.K() != columnHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(columnHash, impl, columnHash, setHash)
                }
                val setModifier = A0.j_2.c
                P.d_2.U(setModifier, composer, columnModifier)
                val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                val accent = AppTheme.colors().accent
                val border = AppTheme.colors().border
                val fieldColors = s0_2.c(AppTheme.colors().textPrimary, AppTheme.colors().textPrimary, 0L, 0L, AppTheme.colors().accent, accent, border, 0L, 0L, composer, 2147477244)
                val spacing = 10f
                val fieldShape = C.e_2.b(spacing)
                val placeholder = PartnerScreenComposables.searchPlaceholder
                val leadingIcon = PartnerScreenComposables.searchIcon
                // `subject` is the current query and `context` receives each edit. The field fills
                // the width and uses `fieldShape` with 10-unit corners and `fieldColors` built
                // from theme colours.
                z0_2.a(subject as String, context as (String) -> Unit, fillWidth, false, false, null, null, placeholder, leadingIcon, null, null, null, null, false,
                        null, null, null, true, 0, 0, null, fieldShape, fieldColors, composer, 113246592, 12582912, 0, 1965688)
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
                // A true `flag` replaces the results with a 100-unit-tall full-width box holding a
                // centred 32-unit spinner. Each arm opens its own group key with `U` and closes it
                // with `p(false)`, so both arms end balanced.
                if (flag) {
                    impl.U(-615599868)
                    // Centered progress indicator while loading
                    val loadingBox = androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), 100f)
                    val boxPolicy = r_2.e(b0.b_2.e, false)
                    val boxHash = impl.P_3
                    val boxLocals = impl.m()
                    val boxModifier = b0.a_2.d(composer, loadingBox)
                    impl.Y()
                    if (impl.O) {
                        impl.l(createNode)
                    } else {
                        impl.h0()
                    }
                    P.d_2.U(setMeasurePolicy, composer, boxPolicy)
                    P.d_2.U(setLocals, composer, boxLocals)
                    if (impl.O || impl.K() != boxHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(boxHash, impl, boxHash, setHash)
                    }
                    P.d_2.U(setModifier, composer, boxModifier)
                    val spinnerColor = AppTheme.colors().accent
                    L0_2.a(androidx.compose.foundation.layout.c_2.l(modifier, 32f), spinnerColor, 0.0f, 0L, 0, composer, 6, 28)
                    // The first `p(true)` closes the spinner box node; `p(false)` closes the group
                    // opened by `U(-615599868)`.
                    impl.p(true)
                    impl.p(false)
                } else {
                    impl.U(-615287760)
                    val listModifier = androidx.compose.foundation.layout.c_2.f(modifier, 320f)
                    val results = extra as ArrayList<*>
                    val onSelect = state as (Any?) -> Unit
                    // The results content lambda is rebuilt only when the results list or the
                    // select callback reports a change, or when the slot still holds `empty`.
                    // Otherwise the instance stored by `e0` is reused.
                    val invalid = impl.h(results) or impl.f(onSelect)
                    var content = impl.K()
                    if (invalid || content === empty) {
                        content = PartnerSearchResultsContent(results, onSelect, 0)
                        impl.e0(content)
                    }
                    // Results are shown in a 320-unit-tall area; `PartnerSearchResultsContent`
                    // renders `results` and calls `onSelect` with the chosen item.
                    t6.f_2.a(listModifier, null, null, false, null, null, null, false, content as (Any?) -> Unit, composer, 6, 254)
                    impl.p(false)
                }
                // Closes the outer column opened at the start of this branch.
                impl.p(true)
            }
            1 -> {
                if ((changed and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return
                    }
                }
                val columnArrangement = x.m_2.c
                val start = b0.b_2.t
                // Outer column
                val columnPolicy = w_2.a(columnArrangement, start, composer, 0)
                val impl = composer as q_2
                val columnHash = impl.P_3
                val columnLocals = impl.m()
                val columnModifier = b0.a_2.d(composer, modifier)
                val createNode = A0.j_2.b
                impl.Y()
                if (impl.O) {
                    impl.l(createNode)
                } else {
                    impl.h0()
                }
                val setMeasurePolicy = A0.j_2.e
                P.d_2.U(setMeasurePolicy, composer, columnPolicy)
                val setLocals = A0.j_2.d
                P.d_2.U(setLocals, composer, columnLocals)
                val setHash = A0.j_2.f
                if (impl.O || impl.K() != columnHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(columnHash, impl, columnHash, setHash)
                }
                val setModifier = A0.j_2.c
                P.d_2.U(setModifier, composer, columnModifier)
                // Header row: title column and add button
                val centerVertically = b0.b_2.r
                // Header row with vertically centred children. Its first child is the title column
                // and its second is the 40-unit round add button.
                val headerPolicy = W_2.a(x.m_2.a, centerVertically, composer, 48)
                val headerHash = impl.P_3
                val headerLocals = impl.m()
                val headerModifier = b0.a_2.d(composer, modifier)
                impl.Y()
                if (impl.O) {
                    impl.l(createNode)
                } else {
                    impl.h0()
                }
                P.d_2.U(setMeasurePolicy, composer, headerPolicy)
                P.d_2.U(setLocals, composer, headerLocals)
                if (impl.O || impl.K() != headerHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(headerHash, impl, headerHash, setHash)
                }
                P.d_2.U(setModifier, composer, headerModifier)
                val titleColumn = Z_2.a()
                val titlePolicy = w_2.a(columnArrangement, start, composer, 0)
                val titleHash = impl.P_3
                val titleLocals = impl.m()
                val titleModifier = b0.a_2.d(composer, titleColumn)
                impl.Y()
                if (impl.O) {
                    impl.l(createNode)
                } else {
                    impl.h0()
                }
                P.d_2.U(setMeasurePolicy, composer, titlePolicy)
                P.d_2.U(setLocals, composer, titleLocals)
                if (impl.O || impl.K() != titleHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(titleHash, impl, titleHash, setHash)
                }
                P.d_2.U(setModifier, composer, titleModifier)
                G_2.g("Kto Ci\u0119 pilnuje", null, AppTheme.colors().textPrimary, l4.b_2.D(16), null, A_2.o, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026)
                val partners = subject as List<*>
                // Subtitle choice: `flag` false shows the loading text regardless of the list.
                // When loaded, an empty list shows the invitation text and one partner shows the
                // fixed singular sentence. Any larger count, for example 3, goes through `a_2.l`
                // with `partners.size` and the plural suffix.
                G_2.g(if (!flag) "\u0141adowanie\u2026"
                        else if (partners.isEmpty()) "Dodaj kogo\u015b zaufanego, kto chce dla Ciebie dobrze. Nie kogo\u015b, kto zgodzi si\u0119 na wszystko."
                        else if (partners.size == 1) "1 partner zatwierdza Twoje pro\u015bby"
                        else com.google.android.gms.internal.mlkit_vision_text_common.a_2.l(partners.size,
                                " partner\u00f3w zatwierdza Twoje pro\u015bby"), null, AppTheme.colors().textSecondary, l4.b_2.C(12.5), null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                // Closes the title column, so the add button becomes the second child of the
                // header row.
                impl.p(true)
                val avatarSize = 40f
                val addShape = a.a_2.l(androidx.compose.foundation.layout.c_2.l(modifier, avatarSize), C.e_2.a)
                val addColor = AppTheme.colors().accent
                val rectangleShape = P_2.a_3
                // The add button is a 40-unit circle in the accent colour that scales to 0.88
                // while pressed; `state` is its click action.
                val addButton = PressModifiers.scaleOnPress(androidx.compose.foundation.a_2.b(addShape, addColor, rectangleShape), false, 0.88f, state as () -> Unit, 5)
                val center = b0.b_2.e
                val addPolicy = r_2.e(center, false)
                val addHash = impl.P_3
                val addLocals = impl.m()
                val addModifier = b0.a_2.d(composer, addButton)
                impl.Y()
                if (impl.O) {
                    impl.l(createNode)
                } else {
                    impl.h0()
                }
                P.d_2.U(setMeasurePolicy, composer, addPolicy)
                P.d_2.U(setLocals, composer, addLocals)
                if (impl.O || impl.K() != addHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(addHash, impl, addHash, setHash)
                }
                P.d_2.U(setModifier, composer, addModifier)
                M.l0_2.a(N1_2.C(), "Dodaj partnera", androidx.compose.foundation.layout.c_2.l(modifier, 22f), AppTheme.colors().onAccent,
                        composer, 432, 0)
                // The two `p(true)` calls close the add-button box and then the header row.
                impl.p(true)
                impl.p(true)
                // Rows, and the 14-unit gap above them, appear only for a non-empty list. The
                // empty case still opens and closes its own group key.
                if (!partners.isEmpty()) {
                    impl.U(-829670345)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, 14f))
                    partners.forEachIndexed { index, item ->
                        val partner = item as Partner
                        // One row per partner: avatar, name with activity, remove button
                        val rowModifier = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(modifier,
                                1.0f), 0.0f, 6f, 1)
                        val rowPolicy = W_2.a(x.m_2.a, centerVertically, composer, 48)
                        val rowHash = impl.P_3
                        val rowLocals = impl.m()
                        val rowNodeModifier = b0.a_2.d(composer, rowModifier)
                        val rowCreateNode = A0.j_2.b
                        impl.Y()
                        if (impl.O) {
                            impl.l(rowCreateNode)
                        } else {
                            impl.h0()
                        }
                        val rowSetMeasurePolicy = A0.j_2.e
                        P.d_2.U(rowSetMeasurePolicy, composer, rowPolicy)
                        val rowSetLocals = A0.j_2.d
                        P.d_2.U(rowSetLocals, composer, rowLocals)
                        val rowSetHash = A0.j_2.f
                        if (impl.O || impl.K() != rowHash) {
                            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(rowHash, impl, rowHash, rowSetHash)
                        }
                        val rowSetModifier = A0.j_2.c
                        P.d_2.U(rowSetModifier, composer, rowNodeModifier)
                        // An empty name falls back to `'?'` so the avatar always has a letter.
                        val letter = partner.name.firstOrNull() ?: '?'
                        val avatarColors = extra as List<*>
                        // Avatar colours cycle by index modulo the colour count. With 3 colours,
                        // partners 0, 1, 2, 3, 4 get colours 0, 1, 2, 0, 1.
                        Avatars.letter(letter, (avatarColors[index % avatarColors.size] as v_2).a, avatarSize, composer, 384, 0)
                        x.f_2.b(composer, androidx.compose.foundation.layout.c_2.o(modifier, 12f))
                        val infoColumn = Z_2.a()
                        val infoPolicy = w_2.a(x.m_2.c, start, composer, 0)
                        val infoHash = impl.P_3
                        val infoLocals = impl.m()
                        val infoModifier = b0.a_2.d(composer, infoColumn)
                        impl.Y()
                        if (impl.O) {
                            impl.l(rowCreateNode)
                        } else {
                            impl.h0()
                        }
                        P.d_2.U(rowSetMeasurePolicy, composer, infoPolicy)
                        P.d_2.U(rowSetLocals, composer, infoLocals)
                        if (impl.O || impl.K() != infoHash) {
                            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(infoHash, impl, infoHash, rowSetHash)
                        }
                        P.d_2.U(rowSetModifier, composer, infoModifier)
                        val name = partner.name
                        val nameColor = AppTheme.colors().textPrimary
                        val semiBold = A_2.h
                        G_2.g(name, null, nameColor, l4.b_2.D(15), null, semiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                null, composer, 199680, 0, 131026)
                        val lastSeen = partner.lastSeen
                        // A null `lastSeen` emits only an empty group, so the name stands alone;
                        // the two keys differ by one so each arm has its own group.
                        if (lastSeen == null) {
                            impl.U(-1833340219)
                            impl.p(false)
                        } else {
                            impl.U(-1833340218)
                            val lastSeenMillis = lastSeen.toLong()
                            // Whole days since the partner was last active (86400000 ms per day)
                            val days = ((System.currentTimeMillis() - lastSeenMillis) / 86400000L).coerceAtLeast(0L)
                            // `Lang.pick` receives the Polish and English wording of the same
                            // message. 0 days maps to today, 1 to yesterday, and 2 or more to the
                            // "no activity for N days" form via `a_2.m`.
                            G_2.g(Lang.pick(if (days == 0L) "Aktywno\u015b\u0107: dzi\u015b"
                                    else if (days == 1L) "Aktywno\u015b\u0107: wczoraj"
                                    else com.google.android.gms.internal.mlkit_vision_text_common.a_2.m(days,
                                            "Brak aktywno\u015bci od ", " dni"),
                                    if (days == 0L) "Active: today"
                                    else if (days == 1L) "Active: yesterday"
                                    else com.google.android.gms.internal.mlkit_vision_text_common.a_2.m(days,
                                            "No activity for ", " days")), null, if (days >= 2L) AppTheme.colors().danger else AppTheme.colors().textSecondary,
                                    l4.b_2.D(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                    composer, 3072, 0, 131058)
                            impl.p(false)
                        }
                        // Closes the info column before the remove button is added as the row's
                        // last child.
                        impl.p(true)
                        val removeSize = androidx.compose.foundation.layout.c_2.l(modifier, 34f)
                        val circle = C.e_2.a
                        // A 34-unit circle with a faint highlight fill (alpha 0.08) and a 1-unit
                        // highlight border (alpha 0.2).
                        val removeBackground = android.support.v4.media.session.b_2.g(androidx.compose.foundation.a_2.b(a.a_2.l(removeSize,
                                circle), v_2.b(0.08f, AppTheme.colors().highlight), rectangleShape), 1f, v_2.b(0.2f, AppTheme.colors().highlight), circle)
                        val onRemove = context as (Partner) -> Unit
                        // The remove callback is rebuilt when the remove function or this row's
                        // `partner` changes. `BoundCallback` binds the current partner, so a
                        // reordered list does not call the callback with a stale partner.
                        val invalid = impl.f(onRemove) or impl.h(partner)
                        var onClick = impl.K()
                        if (invalid || onClick === empty) {
                            onClick = BoundCallback(5, onRemove, partner)
                            impl.e0(onClick)
                        }
                        val removeButton = PressModifiers.scaleOnPress(removeBackground, false, 0.88f, onClick as () -> Unit, 5)
                        val removePolicy = r_2.e(center, false)
                        val removeHash = impl.P_3
                        val removeLocals = impl.m()
                        val removeModifier = b0.a_2.d(composer, removeButton)
                        impl.Y()
                        if (impl.O) {
                            impl.l(rowCreateNode)
                        } else {
                            impl.h0()
                        }
                        P.d_2.U(rowSetMeasurePolicy, composer, removePolicy)
                        P.d_2.U(rowSetLocals, composer, removeLocals)
                        if (impl.O || impl.K() != removeHash) {
                            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(removeHash, impl, removeHash, rowSetHash)
                        }
                        P.d_2.U(rowSetModifier, composer, removeModifier)
                        M.l0_2.a(w6.d_2.p(), "Usu\u0144", androidx.compose.foundation.layout.c_2.l(modifier, 15f),
                                v_2.b(0.8f, AppTheme.colors().highlight), composer, 432, 0)
                        // Closes the remove-button box and then the partner row.
                        impl.p(true)
                        impl.p(true)
                    }
                    // Closes the group opened by `U(-829670345)` for the non-empty list.
                    impl.p(false)
                } else {
                    impl.U(-826785423)
                    impl.p(false)
                }
                impl.p(true)
            }
            2 -> {
                // Kind 2: a column with an optional error banner, the schedule rows or an empty
                // message, and then either an add button or the editor.
                if ((changed and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return
                    }
                }
                val columnPolicy = w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val impl = composer as q_2
                val columnHash = impl.P_3
                val columnLocals = impl.m()
                val columnModifier = b0.a_2.d(composer, modifier)
                val createNode = A0.j_2.b
                impl.Y()
                if (impl.O) {
                    impl.l(createNode)
                } else {
                    impl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, columnPolicy)
                P.d_2.U(A0.j_2.d, composer, columnLocals)
                val setHash = A0.j_2.f
                if (impl.O || impl.K() != columnHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(columnHash, impl, columnHash, setHash)
                }
                P.d_2.U(A0.j_2.c, composer, columnModifier)
                // A true `flag` adds a full-width banner with a 12-unit bottom margin on a faint
                // danger background.
                if (flag) {
                    impl.U(-447340025)
                    val errorColor = v_2.b(0.08f, AppTheme.colors().danger)
                    val errorShape = C.e_2.b(10f)
                    T1_2.a(androidx.compose.foundation.layout.a_2.o(androidx.compose.foundation.layout.c_2.d(modifier,
                            1.0f), 0.0f, 0.0f, 0.0f, 12f, 7), errorShape, errorColor, 0L, 0.0f, 0.0f, ScheduleUi.errorBanner, composer, 12582918, 120)
                    impl.p(false)
                } else {
                    impl.U(-446605263)
                    impl.p(false)
                }
                val schedules = subject as b0_2
                // `schedules.value` is read as a list of `BlockedTimeRange`; an empty list shows
                // the muted message instead of rows.
                if ((schedules.value as List<*>).isEmpty()) {
                    impl.U(-446534831)
                    val mutedColor = AppTheme.colors().textMuted
                    val textSize = l4.b_2.D(13)
                    G_2.g("Brak zaplanowanych blokad", androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), mutedColor, textSize,
                            null, null, null, 0L, null, U0.i(3), 0L, 0, false, 0, 0, null, null, composer, 3126, 0,
                            130544)
                    impl.p(false)
                } else {
                    impl.U(-446190266)
                    (schedules.value as List<*>).forEachIndexed { index, item ->
                        val range = item as BlockedTimeRange
                        // One row per scheduled block with a remove button
                        val rowModifier = androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.d(modifier,
                                1.0f), 0.0f, 3f, 1)
                        val centerVertically = b0.b_2.r
                        val rowPolicy = W_2.a(x.m_2.a, centerVertically, composer, 48)
                        val rowHash = impl.P_3
                        val rowLocals = impl.m()
                        val rowNodeModifier = b0.a_2.d(composer, rowModifier)
                        val rowCreateNode = A0.j_2.b
                        impl.Y()
                        if (impl.O) {
                            impl.l(rowCreateNode)
                        } else {
                            impl.h0()
                        }
                        P.d_2.U(A0.j_2.e, composer, rowPolicy)
                        P.d_2.U(A0.j_2.d, composer, rowLocals)
                        val rowSetHash = A0.j_2.f
                        if (impl.O || impl.K() != rowHash) {
                            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(rowHash, impl, rowHash, rowSetHash)
                        }
                        P.d_2.U(A0.j_2.c, composer, rowNodeModifier)
                        val rowColor = v_2.b(0.1f, AppTheme.colors().highlight)
                        val rowShape = C.e_2.b(10f)
                        // Each range is drawn by `RowContent` inside a rounded surface, followed
                        // by an icon button that removes it.
                        T1_2.a(Z_2.a(), rowShape, rowColor, 0L, 0.0f, 0.0f, X.g_2.b(-189078594, RowContent(range, 7), composer), composer,
                                12582912, 120)
                        // The remove action is rebuilt only when `index` changes or the slot is
                        // still `empty`. `RemoveScheduleAction` is given the `schedules` holder
                        // and the row index.
                        val indexChanged = impl.d(index)
                        var onRemove = impl.K()
                        if (indexChanged || onRemove === empty) {
                            onRemove = RemoveScheduleAction(schedules, index)
                            impl.e0(onRemove)
                        }
                        Q0_2.e(onRemove as () -> Unit, null, false, null, null, ScheduleUi.removeIcon, composer, 196608, 30)
                        impl.p(true)
                    }
                    impl.p(false)
                }
                val gap = 12f
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, gap))
                val editing = context as b0_2
                // `context` holds the editing flag. While it is false only the full-width 42-unit
                // add button shows; while true the editor replaces it.
                if (!(editing.value as Boolean)) {
                    impl.U(-444723160)
                    var onAdd = impl.K()
                    // The add action is built once, on the `empty` slot, and reused afterwards;
                    // `FlagSetter` receives the same `editing` holder with code 1.
                    if (onAdd === empty) {
                        onAdd = FlagSetter(editing, 1)
                        impl.e0(onAdd)
                    }
                    val showEditor = onAdd as () -> Unit
                    val addModifier = androidx.compose.foundation.layout.c_2.f(androidx.compose.foundation.layout.c_2.d(modifier,
                            1.0f), 42f)
                    val addShape = C.e_2.b(gap)
                    Q0_2.f(showEditor, addModifier, false, addShape, M.n_2.d(AppTheme.colors().buttonContainer, composer), null, null, null, null, ScheduleUi.addButtonLabel, composer,
                            805306422, 484)
                    impl.p(false)
                } else {
                    impl.U(-443980307)
                    // Editor: selected hours, two sliders and cancel/save buttons
                    val dividerColor = AppTheme.colors().border
                    // The editor starts with a divider that has 12 units of space below it.
                    Q0_2.d(androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 0.0f, 0.0f, gap, 7), 0.0f, dividerColor, composer, 6, 2)
                    val hoursModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    val spaceBetween = x.m_2.g
                    val top = b0.b_2.q
                    // The hours row puts the "Od:" (from) and "Do:" (to) labels at opposite ends,
                    // aligned to the top.
                    val hoursPolicy = W_2.a(spaceBetween, top, composer, 6)
                    val hoursHash = impl.P_3
                    val hoursLocals = impl.m()
                    val hoursNodeModifier = b0.a_2.d(composer, hoursModifier)
                    val editorCreateNode = A0.j_2.b
                    impl.Y()
                    if (impl.O) {
                        impl.l(editorCreateNode)
                    } else {
                        impl.h0()
                    }
                    val setMeasurePolicy = A0.j_2.e
                    P.d_2.U(setMeasurePolicy, composer, hoursPolicy)
                    val setLocals = A0.j_2.d
                    P.d_2.U(setLocals, composer, hoursLocals)
                    val editorSetHash = A0.j_2.f
                    if (impl.O || impl.K() != hoursHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(hoursHash, impl, hoursHash, editorSetHash)
                    }
                    val setModifier = A0.j_2.c
                    P.d_2.U(setModifier, composer, hoursNodeModifier)
                    val startState = state as Y_2
                    val startHour = startState as f0_2
                    // `g()` on the start `f0_2` gives the current start value, which
                    // `ScheduleUi.formatHour` turns into the displayed text.
                    val fromText = ai.onnxruntime.a_2.q("Od: ", ScheduleUi.formatHour(startHour.g()))
                    val hourColor = AppTheme.colors().textPrimary
                    val hourSize = l4.b_2.D(14)
                    val medium = A_2.f
                    G_2.g(fromText, null, hourColor, hourSize, null, medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                            199680, 0, 131026)
                    val endState = extra as Y_2
                    val endHour = endState as f0_2
                    G_2.g(ai.onnxruntime.a_2.q("Do: ", ScheduleUi.formatHour(endHour.g())), null, AppTheme.colors().textPrimary, l4.b_2.D(14), null,
                            medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
                    // Closes the hours row, so the slider labels and sliders follow in the column.
                    impl.p(true)
                    G_2.g("Pocz\u0105tek", null, ai.onnxruntime.a_2.d(modifier, 4f, composer).textMuted, l4.b_2.D(11), null, null, null,
                            0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                    val startValue = startHour.g()
                    var onStartChange = impl.K()
                    // Start and end setters are built once and reused. `StateSetter` gets the
                    // matching `Y_2` with codes 3 and 4, and each slider writes its new value
                    // through it.
                    if (onStartChange === empty) {
                        onStartChange = StateSetter(startState, 3)
                        impl.e0(onStartChange)
                    }
                    val setStart = onStartChange as (Float) -> Unit
                    // Start runs 0 to 23 and end runs 1 to 24, so a range can begin at the first
                    // hour and end at the last.
                    val startRange = 0.0f..23.0f
                    val startThumb = AppTheme.colors().accent
                    val startTrack = AppTheme.colors().accent
                    val inactiveTrack = AppTheme.colors().border
                    val transparent = v_2.f
                    u1_2.b(startValue, setStart, null, false, startRange, 22, null, j1_2.c(startThumb, startTrack, transparent, inactiveTrack, transparent, composer), null, composer, 196656, 332)
                    G_2.g("Koniec", null, AppTheme.colors().textMuted, l4.b_2.D(11), null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 3078, 0, 131058)
                    val endValue = endHour.g()
                    var onEndChange = impl.K()
                    if (onEndChange === empty) {
                        onEndChange = StateSetter(endState, 4)
                        impl.e0(onEndChange)
                    }
                    // The end slider uses the highlight colour for thumb and track; the start
                    // slider uses the accent colour.
                    u1_2.b(endValue, onEndChange as (Float) -> Unit, null, false, 1.0f..24.0f, 22, null,
                            j1_2.c(AppTheme.colors().highlight, AppTheme.colors().highlight, transparent, AppTheme.colors().border, transparent, composer), null, composer, 196656, 332)
                    val buttonGap = 8f
                    val buttonsModifier = ai.onnxruntime.a_2.h(modifier, buttonGap, composer, modifier, 1.0f)
                    // Cancel and save sit side by side with 8-unit spacing, each given the same
                    // `Z_2.a()` modifier and 40 units of height.
                    val buttonsPolicy = W_2.a(x.j_2(buttonGap), top, composer, 6)
                    val buttonsHash = impl.P_3
                    val buttonsLocals = impl.m()
                    val buttonsNodeModifier = b0.a_2.d(composer, buttonsModifier)
                    impl.Y()
                    if (impl.O) {
                        impl.l(editorCreateNode)
                    } else {
                        impl.h0()
                    }
                    P.d_2.U(setMeasurePolicy, composer, buttonsPolicy)
                    P.d_2.U(setLocals, composer, buttonsLocals)
                    if (impl.O || impl.K() != buttonsHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(buttonsHash, impl, buttonsHash, editorSetHash)
                    }
                    P.d_2.U(setModifier, composer, buttonsNodeModifier)
                    var onCancel = impl.K()
                    if (onCancel === empty) {
                        // Cancel uses the same `editing` holder as the add button but with code 2;
                        // it is also built only once.
                        onCancel = FlagSetter(editing, 2)
                        impl.e0(onCancel)
                    }
                    val hideEditor = onCancel as () -> Unit
                    val weighted = Z_2.a()
                    val buttonHeight = 40f
                    val cancelModifier = androidx.compose.foundation.layout.c_2.f(weighted, buttonHeight)
                    val cancelShape = C.e_2.b(gap)
                    Q0_2.f(hideEditor, cancelModifier, false, cancelShape, M.n_2.d(AppTheme.colors().textMuted, composer), null, null, null, null, ScheduleUi.cancelLabel, composer,
                            805306374, 484)
                    // Saving is only possible when start and end differ
                    val canSave = endHour.g() != startHour.g()
                    val saveModifier = androidx.compose.foundation.layout.c_2.f(Z_2.a(), buttonHeight)
                    val saveShape = C.e_2.b(gap)
                    val saveColors = M.n_2.a(AppTheme.colors().accent, 0L, composer, 14)
                    var onSave = impl.K()
                    if (onSave === empty) {
                        // The save action is built once and captures both hour states, the
                        // schedule list holder and the editing flag, so later reads go through
                        // those holders.
                        onSave = ScheduleStateAction(endState, startState, schedules, editing, 4)
                        impl.e0(onSave)
                    }
                    // `canSave` feeds the button's enabled argument, so an equal start and end
                    // cannot be submitted.
                    Q0_2.b(onSave as () -> Unit, saveModifier, canSave, saveShape, saveColors, null, null, null, null, ScheduleUi.saveLabel, composer, 805306374, 480)
                    impl.p(true)
                    // Closes the buttons row and the group opened by `U(-443980307)`.
                    impl.p(false)
                }
                impl.p(true)
            }
            3 -> {
                // Kind 3: a single button whose content is
                // `BlocklistsScreenComposables.buttonContent`.
                if ((changed and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return
                    }
                }
                val hidden = state as b0_2
                // The button is enabled only while the `b0_2` in `state` holds false.
                val enabled = !(hidden.value as Boolean)
                val impl = composer as q_2
                val scope = subject as j6.d_2
                val scopeChanged = impl.h(scope)
                val flagValue = flag
                // Any change to the scope, `flag` or the `Context` marks the click action stale;
                // `hidden` and `extra` are not part of this check.
                val invalid = scopeChanged or impl.g(flagValue)
                val ctx = context as Context
                val invalidWithContext = invalid or impl.h(ctx)
                var onClick = impl.K()
                // On a stale or unfilled slot, a new `OnboardingPage` action is built from both
                // `b0_2` holders, the context, the scope and `flag`, then stored with `e0`.
                if (invalidWithContext || onClick === empty) {
                    val other = extra as b0_2
                    onClick = OnboardingPage(hidden, other, ctx, scope, flagValue)
                    impl.e0(onClick)
                }
                Q0_2.h(onClick as () -> Unit, null, enabled, null, null, null, null, null, null, BlocklistsScreenComposables.buttonContent, impl, 805306368, 506)
            }
            else -> {
                // Fallback kind: two cards separated by 12 units, then the content-filter screen
                // only when `flag` is true.
                if ((changed and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return
                    }
                }
                val ctx = context as Context
                val floatState = state as Y_2
                val filterState = subject as FilterState
                // The first card shows `ExplainerContent` with the float state, context and filter
                // state.
                ScheduleScreens.ComposeComponents(null, 0L, X.g_2.b(956403215, ExplainerContent(0, floatState, ctx, filterState), composer), composer, 384, 3)
                val spacing = 12f
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
                val toggle = extra as b0_2
                // The second card shows `ScrollCountdownContent`; `extra` is passed in as its
                // toggle holder.
                ScheduleScreens.ComposeComponents(null, 0L, X.g_2.b(-415298184, ScrollCountdownContent(filterState, ctx, toggle, 3), composer), composer, 384, 3)
                // A true `flag` adds a 12-unit gap and `ContentFilterScreen`. The false arm still
                // opens and closes its own group so the two arms stay balanced.
                if (flag) {
                    val impl = composer as q_2
                    impl.U(-740874872)
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifier, spacing))
                    ContentFilterUi2.ContentFilterScreen(composer, 0)
                    impl.p(false)
                } else {
                    val impl = composer as q_2
                    impl.U(-740793187)
                    impl.p(false)
                }
            }
        }
    }
}

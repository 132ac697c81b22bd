/*
 * Builds one of twenty-nine small pieces of settings and dialog content inside a single Function2,
 * and picks the piece by the index fixed at construction. Each call casts its first argument to
 * the composer types P.m_2 and q_2, and its second argument to an Int. The low two bits of that
 * Int, together with q_2.B(), decide whether to call O() or emit content. Text-only pieces make a
 * single G_2.g call and icon-only pieces call M.l0_2.a. The larger pieces open a node with the
 * same Y(), l-or-h0, U and p(true) sequence, emit an icon and one or more labels inside it, and
 * finish the sequence. Colours come from AppTheme.colors() on every emitting call, and case 12
 * shares a lazily built vector stored in N4.G_2.c.
 */
package app.blocker

import A0.F_2
import O0.A_2
import P.q_2
import Q4.N1_2
import i0.X_2
import i0.v_2
import n2.G_2
import app.theme.AppTheme
import ui.Components
import x.W_2
import x.w_2

/**
 * Groups several composable content lambdas in one class; [index] selects the one to render.
 * Every branch skips its content when the composer reports that nothing changed.
 */
class BlockSettingsLambda(@JvmField val index: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Every branch returns Unit, so the Any? result carries no data. p1 must be a P.m_2 and p2
     * must be an Int, or the casts at the top of the chosen branch throw. Because `as` binds
     * tighter than infix `and`, each check reads ((p2 as Int) and 3) == 2. The q_2 cast and the
     * B() call run only when that first part holds.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        // Read once per call, even in branches that never use it. All padding, size and width
        // helpers below start from this value. Case 21 reads b0.l_2.a again directly, which is the
        // same field.
        val modifier = b0.l_2.a
        // Any index outside 0 to 28, for example 29 or -1, falls through to the else branch. A
        // wrong index therefore still renders the last prompt instead of failing.
        return when (index) {
            28 -> {
                val composer = p1 as P.m_2
                // Worked example: p2 = 6 gives 6 and 3 = 2, so B() is consulted, and O() runs when
                // it returns true. p2 = 7 gives 3 and p2 = 4 gives 0, so the text is emitted
                // whatever B() would return.
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Passes only the text, a theme colour and the composer with its trailing
                    // Ints; every other slot holds null, 0L, 0 or false. The colour is looked up
                    // in AppTheme.colors() on each emission, so a theme change shows up the next
                    // time this piece is emitted.
                    G_2.g("Zresetowa\u0107 limit dzienny?", null, AppTheme.colors().textPrimary, 0L, null, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
                }
                Unit
            }
            // Confirmation title, built like case 28 but with a value in the sixth slot.
            27 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // The sixth slot receives A_2.o, the same value case 25 keeps in its local
                    // named bold. The trailing Int is 196614 here against 6 in case 28. Across
                    // this file those Ints change whenever a different set of slots is filled, so
                    // they must be kept in step with the arguments.
                    G_2.g("Usun\u0105\u0107 konto?", null, AppTheme.colors().textPrimary, 0L, null, A_2.o, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131034)
                }
                Unit
            }
            // First of the node-building branches. Its layout is a padded node holding one icon
            // and one label, with the warning colour for both.
            26 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // a_2.k takes a single number here (10) and in case 0 (14). Cases 8 and 11 to
                    // 18 instead use a_2.l with two numbers (10, 5).
                    val padded = androidx.compose.foundation.layout.a_2.k(modifier, 10)
                    val verticalAlignment = b0.b_2.r
                    // Every icon-and-label branch passes the pair x.m_2.a and b0.b_2.r to W_2.a
                    // with the Int 0b110000. Only case 9 uses w_2.a with x.m_2.c and b0.b_2.u.
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    // Inlined layout node: create or reuse it, then set policy, locals, key hash and modifier
                    val composerImpl = composer as q_2
                    // Read before Y() runs, so the comparison with K() further down is made
                    // against the value seen on entry to this branch.
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    // The padded modifier, not the bare one, is what b0.a_2.d receives. Its result
                    // is what the last U call passes on.
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    // Y() always comes first. The choice between l(nodeFactory) and h0() is then
                    // made on the flag O, and the same flag is read again at the key-hash check.
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    // The three U calls and the key-hash step run in the same order in every
                    // node-building branch: e with the measure policy, d with the local map, then
                    // the hash, then c with the modifier.
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    // Worked example: with O false and K() returning the same number held in
                    // compositeKeyHash, the a_2.u call is not made. If K() differs, or O is true,
                    // a_2.u receives the hash twice, the composer and setKeyHash.
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    // The modifier is handed over only after the key-hash step and before any
                    // child content. Keep this order when editing, so this branch stays in line
                    // with the other node-building branches.
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // N4.G_2.L() supplies this icon; N4.G_2 also holds the cached vector used by
                    // case 12. The child calls from here on must stay between Y() and p(true), as
                    // they do in every other node-building branch.
                    val icon = N4.G_2.L()
                    val tint = AppTheme.colors().warning
                    // c_2.l(modifier, 14) is the size used by every small icon in cases 8, 10 to
                    // 18 and 26. Cases 0 and 25 use 20 and case 21 uses 18.
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    // The text colour is read from the object returned by
                    // ai.onnxruntime.a_2.y(modifier, 6, composer). The field taken has the same
                    // name as the icon's tint, warning here. l4.b_2.D(12) yields the kind of value
                    // case 0 stores in a local named fontSize.
                    G_2.g("Usuni\u0119cie godzin wymaga zgody partnera", null,
                            ai.onnxruntime.a_2.y(modifier, 6, composer).warning, l4.b_2.D(12), null, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                    // Pairs with the Y() call above, as in every node-building branch. An early
                    // return added between the two would leave that sequence unfinished for the
                    // composer.
                    composerImpl.p(true)
                }
                Unit
            }
            // Header row. The branch uses a larger danger icon and a bold, larger label, and
            // applies no padding.
            25 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Unlike case 26, this branch applies no padding helper; the bare modifier
                    // goes straight to b0.a_2.d below.
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, modifier)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // b6.f_2.u() is the same icon source as case 17. Here the tint is danger
                    // instead of accent.
                    val icon = b6.f_2.u()
                    val tint = AppTheme.colors().danger
                    // Size 20 matches case 0; the smaller status rows use 14.
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 20), tint,
                            composer, 0b110110000, 0)
                    // Passes 8 where the status rows pass 6 to y, and reads the textPrimary field
                    // rather than a status colour.
                    val textColor = ai.onnxruntime.a_2.y(modifier, 8, composer).textPrimary
                    val bold = A_2.o
                    // D(17) is used by no other text in this file. Together with the bold value in
                    // the sixth slot and the 199686 mask, it sets this header apart from the D(12)
                    // rows.
                    G_2.g("Zablokowane godziny", null, textColor, l4.b_2.D(17), null, bold, null, 0L, null, null, 0L,
                            0, false, 0, 0, null, null, composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Wraps content in a card and emits nothing else itself.
            24 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Everything is delegated to Components.sectionCard. The content passed is
                    // N2.a_2.c, the first two arguments are null and 0L, and the last two Ints are
                    // 0b110000000 and 0b11.
                    Components.sectionCard(null, 0L, N2.a_2.c, composer, 0b110000000, 0b11)
                }
                Unit
            }
            // Empty-state hint, shown as a single secondary-coloured paragraph.
            23 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Only this text and case 0 pass a nonzero eleventh argument (D(19) here,
                    // D(18) there) and 0b110 as the next-to-last Int. They also share the last
                    // mask, 130034.
                    G_2.g("Brak zaplanowanych blokad. Dodaj np. 22:00 \u2192 24:00 i 0:00 \u2192 7:00, \u017ceby noc by\u0142a wolna od scrollowania.",
                            null, AppTheme.colors().textSecondary, l4.b_2.D(13), null, null, null, 0L, null, null,
                            l4.b_2.D(19), 0, false, 0, 0, null, null, composer, 3078, 0b110, 130034)
                }
                Unit
            }
            // Warning banner; the branch makes no layout calls of its own.
            22 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Both strings go to Components.infoBanner together with the icon from
                    // J4.a_2.o() and the danger colour, followed by two nulls. Changes to wording
                    // belong here, while changes to the banner's layout belong in that helper.
                    Components.infoBanner(J4.a_2.o(), AppTheme.colors().danger, "Bez wyj\u0105tk\u00f3w",
                            "W tych godzinach apek nie odblokujesz \u2014 ani darmowymi minutami, ani przez partnera.",
                            null, null, composer, 3456, 0b110000)
                }
                Unit
            }
            // A lone icon with no label beside it.
            21 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // w6.d_2.p() supplies the icon, and the textMuted colour keeps it low-key next
                    // to the surrounding text.
                    val icon = w6.d_2.p()
                    val tint = AppTheme.colors().textMuted
                    // This is the only icon call here with a non-null second argument, the string
                    // passed. The size base is b0.l_2.a read directly, which is the same value as
                    // modifier.
                    M.l0_2.a(icon, "Usu\u0144", androidx.compose.foundation.layout.c_2.l(b0.l_2.a, 18), tint,
                            composer, 0b110110000, 0)
                }
                Unit
            }
            // Delegates to N1_2.b and reads nothing from the theme.
            20 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Passes the enum constant F2.a_2.HOURS, a null and the Int 6. A different
                    // constant here changes only what N1_2.b is given.
                    N1_2.b(F2.a_2.HOURS, null, composer, 6)
                }
                Unit
            }
            // Placeholder text in the muted colour.
            19 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Same muted shape as case 6 and the else branch, but at D(12) rather than
                    // D(13), so this hint is smaller than those prompts.
                    G_2.g("Odpisz...", null, AppTheme.colors().textMuted, l4.b_2.D(12), null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                }
                Unit
            }
            // First of the compact status rows. Cases 8 and 10 to 18 share this layout.
            18 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // a_2.l(modifier, 10, 5) is the two-number padding shared by all compact
                    // status rows. Only the icon, the tint and the label change between them.
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // b6.f_2.q() is used only in this branch.
                    val icon = b6.f_2.q()
                    val tint = AppTheme.colors().accent
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    // A_2.h in the sixth slot is shared by rows 8, 10, 11 and 13 to 18. Row 12
                    // passes A_2.o instead.
                    G_2.g("Zmiana AI-filtra", null, ai.onnxruntime.a_2.y(modifier, 6, composer).accent,
                            l4.b_2.D(12), null, A_2.h, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row with the same accent colour as case 18.
            17 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // Same icon source as case 25, but with the accent tint used by case 18.
                    val icon = b6.f_2.u()
                    val tint = AppTheme.colors().accent
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    // The label colour comes from the accent field of the y result, which matches
                    // the tint chosen just above.
                    G_2.g("Zmiana godzin blokady", null, ai.onnxruntime.a_2.y(modifier, 6, composer).accent,
                            l4.b_2.D(12), null, A_2.h, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row in the danger colour.
            16 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // The icon comes from android.support.v4.media.session.b_2.x(). Danger is used
                    // for both the tint and the text, as in case 12.
                    val icon = android.support.v4.media.session.b_2.x()
                    val tint = AppTheme.colors().danger
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    G_2.g("Reset limitu dziennego do 0", null, ai.onnxruntime.a_2.y(modifier, 6, composer).danger,
                            l4.b_2.D(12), null, A_2.h, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row in the warning colour, with the same icon as cases 8 and 13.
            15 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // b6.f_2.v() is shared with cases 8 and 13, and all three use the warning
                    // colour.
                    val icon = b6.f_2.v()
                    val tint = AppTheme.colors().warning
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    G_2.g("Zmiana limitu dziennego aplikacji", null,
                            ai.onnxruntime.a_2.y(modifier, 6, composer).warning, l4.b_2.D(12), null, A_2.h, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row whose icon comes from l4.b_2.
            14 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // l4.b_2.E() supplies the icon. l4.b_2 also provides D for text sizes and s
                    // for the icon in case 9's circle.
                    val icon = l4.b_2.E()
                    val tint = AppTheme.colors().warning
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    G_2.g("Zmiana limitu dziennego stron", null, ai.onnxruntime.a_2.y(modifier, 6, composer).warning,
                            l4.b_2.D(12), null, A_2.h, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row built exactly like case 15 apart from its string.
            13 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // Same icon and tint as case 15, so a visual change meant for both must be
                    // made in both branches.
                    val icon = b6.f_2.v()
                    val tint = AppTheme.colors().warning
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    G_2.g("Wlaczenie limitu dziennego stron", null,
                            ai.onnxruntime.a_2.y(modifier, 6, composer).warning, l4.b_2.D(12), null, A_2.h, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row that draws its own vector icon instead of taking one from a helper.
            12 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // The vector icon is built once and cached in a static field
                    var deleteForever = N4.G_2.c
                    if (deleteForever == null) {
                        // The builder gets a name string, four 24.0f values, 0L, 0, false and 96.
                        // The path calls below use only fixed literals.
                        val vectorBuilder = o0.e_2("Filled.DeleteForever", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = o0.G_2.a
                        // The fill is X_2 wrapped around v_2.b, and it is handed to o0.e_2.a
                        // together with the finished path data.
                        val fill = X_2(v_2.b)
                        // F_2.b(6.0f, 19.0f) creates the path builder. The calls that follow form
                        // three runs, each ending in d().
                        val pathBuilder = F_2.b(6.0f, 19.0f)
                        pathBuilder.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        pathBuilder.h(8.0f)
                        pathBuilder.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        pathBuilder.i(18.0f, 7.0f)
                        pathBuilder.i(6.0f, 7.0f)
                        pathBuilder.o(12.0f)
                        pathBuilder.d()
                        pathBuilder.k(8.46f, 11.88f)
                        pathBuilder.j(1.41f, -1.41f)
                        pathBuilder.i(12.0f, 12.59f)
                        pathBuilder.j(2.12f, -2.12f)
                        pathBuilder.j(1.41f, 1.41f)
                        pathBuilder.i(13.41f, 14.0f)
                        pathBuilder.j(2.12f, 2.12f)
                        pathBuilder.j(-1.41f, 1.41f)
                        pathBuilder.i(12.0f, 15.41f)
                        pathBuilder.j(-2.12f, 2.12f)
                        pathBuilder.j(-1.41f, -1.41f)
                        pathBuilder.i(10.59f, 14.0f)
                        pathBuilder.j(-2.13f, -2.12f)
                        pathBuilder.d()
                        // Third run of the path; like the first two it is closed with d() before
                        // the data is handed to o0.e_2.a.
                        pathBuilder.k(15.5f, 4.0f)
                        pathBuilder.j(-1.0f, -1.0f)
                        pathBuilder.h(-5.0f)
                        pathBuilder.j(-1.0f, 1.0f)
                        pathBuilder.i(5.0f, 4.0f)
                        pathBuilder.o(2.0f)
                        pathBuilder.h(14.0f)
                        pathBuilder.i(19.0f, 4.0f)
                        pathBuilder.d()
                        // Receives the vector builder, pathBuilder.a and the fill.
                        // vectorBuilder.b() is called only after this, and its result goes into
                        // N4.G_2.c so later emissions draw it without rebuilding.
                        o0.e_2.a(vectorBuilder, pathBuilder.a, fill)
                        deleteForever = vectorBuilder.b()
                        N4.G_2.c = deleteForever
                    }
                    val tint = AppTheme.colors().danger
                    // Draws the cached or freshly built value at size 14 with the danger tint.
                    M.l0_2.a(deleteForever, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    // Uses A_2.o, not A_2.h, in the sixth slot, which sets this row apart from the
                    // other status rows.
                    G_2.g("Odinstalowanie aplikacji!", null, ai.onnxruntime.a_2.y(modifier, 6, composer).danger,
                            l4.b_2.D(12), null, A_2.o, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row whose icon comes from N1_2.
            11 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // N1_2.I() supplies the icon. N1_2 is also used by case 20 for the HOURS call
                    // and by case 10 through L().
                    val icon = N1_2.I()
                    val tint = AppTheme.colors().warning
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    G_2.g("Odblokowanie strony", null, ai.onnxruntime.a_2.y(modifier, 6, composer).warning,
                            l4.b_2.D(12), null, A_2.h, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row whose icon comes from N1_2.L().
            10 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    // As in the other status rows, the modifier step is the last U call before the
                    // icon and label.
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    val icon = N1_2.L()
                    val tint = AppTheme.colors().warning
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    G_2.g("Usuniecie z listy blokad", null, ai.onnxruntime.a_2.y(modifier, 6, composer).warning,
                            l4.b_2.D(12), null, A_2.h, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Empty-state block that stacks a circle icon and two texts.
            9 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Full width via c_2.d(modifier, 1.0f) takes the place of padding, and this is
                    // the modifier that gets materialized.
                    val fullWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    val horizontalAlignment = b0.b_2.u
                    // This is the only branch that uses w_2.a and b0.b_2.u. Its three children are
                    // emitted in written order: circle, title, body.
                    val measurePolicy = w_2.a(x.m_2.c, horizontalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, fullWidth)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // iconCircle takes the icon from l4.b_2.s(), the success colour and the size
                    // 52.
                    Components.iconCircle(l4.b_2.s(), AppTheme.colors().success, 52, composer, 0b110000000, 0)
                    // The colour comes from ai.onnxruntime.a_2.d, a different function from the y
                    // used elsewhere. It is called with 12 here and 4 for the body text below.
                    G_2.g("Wszystko czyste", null, ai.onnxruntime.a_2.d(modifier, 12, composer).textPrimary,
                            l4.b_2.D(16), null, A_2.o, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199686, 0, 131026)
                    // U0.i(3) in the tenth slot and the mask 130546 appear only in this text. Its
                    // size, D(13), matches the muted prompts.
                    G_2.g("Gdy kto\u015b poprosi o odblokowanie, zobaczysz to tutaj i dostaniesz powiadomienie.", null,
                            ai.onnxruntime.a_2.d(modifier, 4, composer).textSecondary, l4.b_2.D(13), null, null, null,
                            0L, null, U0.i(3), 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 130546)
                    composerImpl.p(true)
                }
                Unit
            }
            // Status row in the warning colour.
            8 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 10, 5)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    val icon = b6.f_2.v()
                    val tint = AppTheme.colors().warning
                    M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifier, 14), tint,
                            composer, 0b110110000, 0)
                    // The label colour comes from the warning field of the y result, matching the
                    // tint above.
                    G_2.g("Wy\u0142\u0105czenie przerw mi\u0119dzy porcjami", null,
                            ai.onnxruntime.a_2.y(modifier, 6, composer).warning, l4.b_2.D(12), null, A_2.h, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026)
                    composerImpl.p(true)
                }
                Unit
            }
            // Confirmation title built the same way as case 28.
            7 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Only the string differs from case 28; both pass 6 and 131066 as their Ints.
                    G_2.g("Usun\u0105\u0107 partnera?", null, AppTheme.colors().textPrimary, 0L, null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
                }
                Unit
            }
            // Optional-field label in the muted colour.
            6 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Same size and mask as the else branch, so the two prompts look alike.
                    G_2.g("Wiadomo\u015b\u0107 (opcjonalnie)", null, AppTheme.colors().textMuted, l4.b_2.D(13), null, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                }
                Unit
            }
            // Plain text that reads nothing from the theme.
            5 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Colour and size are both 0L here and in cases 3 and 4, and the last Int is
                    // 131070 rather than 131066 or 131058.
                    G_2.g("000000", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                            0, null, null, composer, 6, 0, 131070)
                }
                Unit
            }
            // Plain text that reads nothing from the theme.
            4 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Differs from case 3 only in the last character of the string, which is
                    // escaped there. Both are kept as separate branches with separate indexes.
                    G_2.g("Twoje imie", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                            0, null, null, composer, 6, 0, 131070)
                }
                Unit
            }
            3 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    G_2.g("Twoje imi\u0119", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                            0, null, null, composer, 6, 0, 131070)
                }
                Unit
            }
            // A lone icon with no size.
            2 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Unlike every other M.l0_2.a call here, the third argument is null instead of
                    // a size, and the last Int is 0b100 rather than 0. G_2.x() supplies the icon.
                    M.l0_2.a(G_2.x(), null, null, AppTheme.colors().textMuted, composer, 0b110000, 0b100)
                }
                Unit
            }
            // Search placeholder in the muted colour.
            1 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    G_2.g("Szukaj w kontaktach", null, AppTheme.colors().textMuted, 0L, null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131066)
                }
                Unit
            }
            // Hint row with an icon, a spacer and a paragraph.
            0 -> {
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Uses a_2.k with 14, which is more than case 26's 10.
                    val padded = androidx.compose.foundation.layout.a_2.k(modifier, 14)
                    val verticalAlignment = b0.b_2.r
                    val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 0b110000)
                    val composerImpl = composer as q_2
                    val compositeKeyHash = composerImpl.P_3
                    val localMap = composerImpl.m()
                    val materialized = b0.a_2.d(composer, padded)
                    val nodeFactory = A0.j_2.b
                    composerImpl.Y()
                    if (composerImpl.O) {
                        composerImpl.l(nodeFactory)
                    } else {
                        composerImpl.h0()
                    }
                    P.d_2.U(A0.j_2.e, composer, measurePolicy)
                    P.d_2.U(A0.j_2.d, composer, localMap)
                    val setKeyHash = A0.j_2.f
                    if (composerImpl.O || composerImpl.K() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compositeKeyHash, composerImpl,
                                compositeKeyHash, setKeyHash)
                    }
                    P.d_2.U(A0.j_2.c, composer, materialized)
                    // G_2.y() supplies the icon, drawn at size 20 in the accent colour.
                    M.l0_2.a(G_2.y(), null, androidx.compose.foundation.layout.c_2.l(modifier, 20),
                            AppTheme.colors().accent, composer, 0b110110000, 0)
                    // x.f_2.b with c_2.o(modifier, 10) is emitted between the icon and the text.
                    // It is the only such call in this file.
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.o(modifier, 10))
                    // fontSize is kept in a local, while the eleventh argument gets D(18) passed
                    // directly.
                    val fontSize = l4.b_2.D(12)
                    G_2.g("Kliknij + aby doda\u0107 aplikacj\u0119. Zaznacz obszary na ekranie i kliknij Gotowe.", null,
                            AppTheme.colors().textSecondary, fontSize, null, null, null, 0L, null, null, l4.b_2.D(18),
                            0, false, 0, 0, null, null, composer, 3078, 0b110, 130034)
                    // As in every node-building branch, p(true) is the last call before Unit.
                    composerImpl.p(true)
                }
                Unit
            }
            else -> {
                // Reached for any index other than 0 to 28, including 29.
                val composer = p1 as P.m_2
                if ((p2 as Int and 3) == 2 && (composer as q_2).B()) {
                    composer.O()
                } else {
                    // Shows the muted optional prompt at D(13), with the same shape and Ints as
                    // case 6.
                    G_2.g("Dlaczego? (opcjonalnie)", null, AppTheme.colors().textMuted, l4.b_2.D(13), null, null, null,
                            0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                }
                Unit
            }
        }
    }
}

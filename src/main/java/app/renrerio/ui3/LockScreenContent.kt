/*
 * Runs one of several fixed behaviours, chosen by screenIndex, each time invoke is called with two
 * arguments. Indices 0 through 19 treat p1 as the composer and p2 as an Int bit set, emit a small
 * piece of lock-screen UI (labels, icons, rows, columns, a box) and return the shared unit value.
 * Indices 20 through 24 forward the same pair to functions on the ComposableSingletons classes and
 * return their result. Indices 25 through 28, and every other value, combine an accumulator p1
 * with a w4.f_2 element p2, so one instance can serve as a fold step. screenIndex is fixed at
 * construction, so an instance always takes the same branch.
 */
package app.renrerio.ui3

import M.L0_2
import Q4.N1_2
import app.theme.AppTheme
import com.renrerio.service.`ComposableSingletons$LockInActivityKt`
import com.renrerio.service.`ComposableSingletons$LockScreenActivityKt`
import e6.x0
import p2.e_2
import x.W_2
import x.Z_2

/**
 * Merged composable and coroutine-context lambdas, selected by [screenIndex].
 */
class LockScreenContent(
    @JvmField val screenIndex: Int,
) : H4.n_2<Any?, Any?, Any?> {
    /**
     * Both arguments are untyped and are cast inside each branch, so a mismatched pair, such as a
     * non-Int p2 in a UI branch, ends in a ClassCastException rather than a fallback. Every branch
     * returns directly, so nothing after the when is reached.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        // Read once before the when so that every UI branch builds its modifiers from the same
        // base value. The fold branches never use it.
        val modifierCompanion = b0.l_2.a
        // Every UI branch returns this value, whether it emitted content or returned early.
        val unit = s4.t_2.a
        when (screenIndex) {
            0 -> {
                // p1 must be the composer. The later cast to P.q_2 assumes the same object is also
                // a P.q_2.
                val composer = p1 as P.m_2
                // B() is consulted only when the two lowest bits of p2 equal 2. For example, p2 =
                // 6 qualifies because 6 and 3 is 2. If B() then returns true, O() runs and the
                // branch returns unit without emitting the row. Any other low-bit value, such as
                // p2 = 0 or 5, always goes on to emit. Every branch from 0 to 19 opens with this
                // same guard.
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Row: progress indicator and "waiting for partner" text
                val spacing = 10f
                // The base modifier gets 12f and the 10f spacing here. The same spacing is passed
                // again to the y call below, whose result supplies the text color.
                val rowModifier = androidx.compose.foundation.layout.a_2.l(modifierCompanion, 12f, spacing)
                val verticalAlignment = b0.b_2.r
                // The row measure policy is built from x.m_2.a and the vertical alignment
                // b0.b_2.r. The 48 is passed through unchanged.
                val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 48)
                val composerImpl = composer as P.q_2
                // Read before Y() opens the node, so the K() comparison below checks against the
                // key captured at this position.
                val compoundKey = composerImpl.P_3
                val localMap = composerImpl.m()
                val materializedModifier = b0.a_2.d(composer, rowModifier)
                val nodeConstructor = A0.j_2.b
                // Y() opens the row node. It must be balanced by the p(true) after the children;
                // without it, later emissions would nest inside this row.
                composerImpl.Y()
                // Exactly one of the two calls runs per pass: the node is built through
                // nodeConstructor when O is true, otherwise h0() is called.
                if (composerImpl.O) {
                    composerImpl.l(nodeConstructor)
                } else {
                    composerImpl.h0()
                }
                // The measure policy and then the local map are written through the A0.j_2
                // setters, before the compound-hash step and the modifier.
                P.d_2.U(A0.j_2.e, composer, measurePolicy)
                P.d_2.U(A0.j_2.d, composer, localMap)
                val setCompoundHash = A0.j_2.f
                // The compound-hash setter runs only when O is true or K() no longer matches the
                // key read earlier. Otherwise the stored hash is left as it is.
                if (composerImpl.O || composerImpl.K() != compoundKey) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compoundKey, composerImpl, compoundKey, setCompoundHash)
                }
                // The materialized modifier is applied last, after the hash step, and only then
                // are the children emitted.
                P.d_2.U(A0.j_2.c, composer, materializedModifier)
                // First child: L0_2.a with a 14f-sized modifier, the theme accent color and 2f.
                // The trailing integers are passed as given.
                L0_2.a(androidx.compose.foundation.layout.c_2.l(modifierCompanion, 14f), AppTheme.colors().accent, 2f, 0L, 0, composer, 390, 24)
                val textColor = ai.onnxruntime.a_2.y(modifierCompanion, spacing, composer).accent
                val fontSize = l4.b_2.D(12)
                // Second child: the Polish text "Waiting for the partner's consent…", with Z_2.a()
                // as its modifier and font size from l4.b_2.D(12).
                n2.G_2.g("Czeka na zgod\u0119 partnera\u2026", Z_2.a(), textColor, fontSize, null, null, null, 0L, null, null, 0L,
                    0, false, 0, 0, null, null, composer, 3078, 0, 131056)
                // Closes the row opened by Y(). The early-return path leaves before any node is
                // opened, so it needs no matching close.
                composerImpl.p(true)
                return unit
            }
            1 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Column: "how it works" header row followed by the explanation text
                val columnModifier = androidx.compose.foundation.layout.a_2.k(modifierCompanion, 20f)
                val columnMeasurePolicy = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val composerImpl = composer as P.q_2
                val columnCompoundKey = composerImpl.P_3
                val columnLocalMap = composerImpl.m()
                val columnMaterializedModifier = b0.a_2.d(composer, columnModifier)
                val nodeConstructor = A0.j_2.b
                // Opens the outer column. It stays open until the last p(true), after the row, the
                // 8f gap and the body text.
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeConstructor)
                } else {
                    composerImpl.h0()
                }
                // The setters are kept in locals because the nested row below writes through the
                // same four.
                val setMeasurePolicy = A0.j_2.e
                P.d_2.U(setMeasurePolicy, composer, columnMeasurePolicy)
                val setLocalMap = A0.j_2.d
                P.d_2.U(setLocalMap, composer, columnLocalMap)
                val setCompoundHash = A0.j_2.f
                if (composerImpl.O || composerImpl.K() != columnCompoundKey) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(columnCompoundKey, composerImpl, columnCompoundKey, setCompoundHash)
                }
                val setModifier = A0.j_2.c
                P.d_2.U(setModifier, composer, columnMaterializedModifier)
                val verticalAlignment = b0.b_2.r
                val rowMeasurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 48)
                // The row reads its own key and local map after the column is open, so both belong
                // to the nested position.
                val rowCompoundKey = composerImpl.P_3
                val rowLocalMap = composerImpl.m()
                val rowMaterializedModifier = b0.a_2.d(composer, modifierCompanion)
                // This second Y() nests the row inside the column. The two opens are closed in
                // reverse order.
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeConstructor)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(setMeasurePolicy, composer, rowMeasurePolicy)
                P.d_2.U(setLocalMap, composer, rowLocalMap)
                if (composerImpl.O || composerImpl.K() != rowCompoundKey) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(rowCompoundKey, composerImpl, rowCompoundKey, setCompoundHash)
                }
                P.d_2.U(setModifier, composer, rowMaterializedModifier)
                val icon = N4.G_2.L()
                val iconTint = AppTheme.colors().textMuted
                // The icon from N4.G_2.L(), tinted textMuted, at an 18f size, with no content
                // description.
                M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifierCompanion, 18f), iconTint, composer, 432, 0)
                val spacing = 8f
                val titleColor = ai.onnxruntime.a_2.y(modifierCompanion, spacing, composer).textPrimary
                val fontWeight = O0.A_2.h
                // The title "How does it work?" in textPrimary, with the weight O0.A_2.h.
                n2.G_2.g("Jak to dzia\u0142a?", null, titleColor, l4.b_2.D(14), null, fontWeight, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 199686, 0, 131026)
                // Closes only the inner row. The x.f_2.b call and the body text that follow
                // therefore become siblings of the row inside the column.
                composerImpl.p(true)
                // x.f_2.b gets a modifier built with the same 8f spacing, placed between the
                // header row and the body text.
                x.f_2.b(composer, androidx.compose.foundation.layout.c_2.f(modifierCompanion, spacing))
                e_2.a
                // The Polish body text says that on a blocked app you move a slider and use free
                // minutes, then pay your own per-minute rate, and that the limit comes back at
                // midnight. Size and line height come from l4.b_2.D with 13 and 19.
                n2.G_2.g("Na zablokowanej apce przesuwasz suwak i zu\u017cywasz darmowe minuty. Potem p\u0142acisz swoj\u0105 stawk\u0119 za minut\u0119. Limit wraca o p\u00f3\u0142nocy.",
                    null, AppTheme.colors().textSecondary, l4.b_2.D(13), null, null, null, 0L, null, null, l4.b_2.D(19), 0, false,
                    0, 0, null, null, composer, 3072, 6, 130034)
                // Closes the outer column opened first in this branch.
                composerImpl.p(true)
                return unit
            }
            2 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // A single "ADMIN" label with 8f by 3f padding, the warning color and the weight
                // O0.A_2.o. No layout node is opened here, so there is no p(true).
                n2.G_2.g("ADMIN", androidx.compose.foundation.layout.a_2.l(modifierCompanion, 8f, 3f), AppTheme.colors().warning, l4.b_2.D(10),
                    null, O0.A_2.o, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199734, 0, 131024)
                return unit
            }
            3 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Column wrapping the lock-in panel
                val measurePolicy = x.w_2.a(x.m_2.c, b0.b_2.t, composer, 0)
                val composerImpl = composer as P.q_2
                val compoundKey = composerImpl.P_3
                val localMap = composerImpl.m()
                // The base modifier is materialized without padding, unlike the rows in branches 0
                // and 13.
                val materializedModifier = b0.a_2.d(composer, modifierCompanion)
                val nodeConstructor = A0.j_2.b
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeConstructor)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, measurePolicy)
                P.d_2.U(A0.j_2.d, composer, localMap)
                val setCompoundHash = A0.j_2.f
                if (composerImpl.O || composerImpl.K() != compoundKey) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compoundKey, composerImpl, compoundKey, setCompoundHash)
                }
                P.d_2.U(A0.j_2.c, composer, materializedModifier)
                // LockInPanel.Content is the column's only child and is called with 0 as its
                // second argument.
                LockInPanel.Content(composer, 0)
                composerImpl.p(true)
                return unit
            }
            4 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Passes LockScreenLambdas.cardContent to app.promise.C_2.f, with null and 0L as
                // the first two arguments and 384 and 3 passed through.
                app.promise.C_2.f(null, 0L, LockScreenLambdas.cardContent, composer, 384, 3)
                return unit
            }
            5 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The label "Why? (optional)" in textMuted at size 13. Branches 16 and 18 emit the
                // same text with identical arguments, so a wording change has to be made in all
                // three.
                n2.G_2.g("Dlaczego? (opcjonalnie)", null, AppTheme.colors().textMuted, l4.b_2.D(13), null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                return unit
            }
            6 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The icon from n2.G_2.r(), tinted textPrimary, with a null description. Branch 12
                // draws the same icon but gives it a description.
                M.l0_2.a(n2.G_2.r(), null, null, AppTheme.colors().textPrimary, composer, 48, 4)
                return unit
            }
            7 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The Polish label "Search for an app" in textMuted at size 14.
                n2.G_2.g("Szukaj apki", null, AppTheme.colors().textMuted, l4.b_2.D(14), null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 3078, 0, 131058)
                return unit
            }
            8 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The icon from N4.G_2.O(), tinted textMuted, with no description.
                M.l0_2.a(N4.G_2.O(), null, null, AppTheme.colors().textMuted, composer, 48, 4)
                return unit
            }
            9 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Example text "np. 5000". It passes 0L as the font size, where the labels pass
                // l4.b_2.D(...). Branches 14, 17 and 19 use the same argument shape.
                n2.G_2.g("np. 5000", null, AppTheme.colors().textMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 6, 0, 131066)
                return unit
            }
            10 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                val textColor = AppTheme.colors().textMuted
                val fontSize = l4.b_2.D(12)
                val lineHeight = l4.b_2.D(17)
                // A Polish note: the balance is stored only on this phone, updates leave it alone,
                // but uninstalling the app may erase it. Its modifier comes from a_2.m with 4f,
                // and its line height from D(17).
                n2.G_2.g("Saldo jest zapisane tylko na tym telefonie. Aktualizacje go nie ruszaj\u0105, ale odinstalowanie aplikacji mo\u017ce je skasowa\u0107.",
                    androidx.compose.foundation.layout.a_2.m(modifierCompanion, 4f, 0.0f, 2), textColor, fontSize, null, null, null, 0L, null,
                    null, lineHeight, 0, false, 0, 0, null, null, composer, 3126, 6, 130032)
                return unit
            }
            11 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The longer "Why do you want to unlock? (optional)" label, styled exactly like
                // branch 5.
                n2.G_2.g("Dlaczego chcesz odblokowac? (opcjonalnie)", null, AppTheme.colors().textMuted, l4.b_2.D(13), null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                return unit
            }
            12 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The same icon as branch 6, but with the content description "Wstecz" ("Back").
                M.l0_2.a(n2.G_2.r(), "Wstecz", null, AppTheme.colors().textPrimary, composer, 48, 4)
                return unit
            }
            13 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Row: lock icon and "partner consent required" note
                val spacing = 8f
                // Same row layout as branch 0, but with 8f spacing instead of 10f.
                val rowModifier = androidx.compose.foundation.layout.a_2.l(modifierCompanion, 12f, spacing)
                val verticalAlignment = b0.b_2.r
                val measurePolicy = W_2.a(x.m_2.a, verticalAlignment, composer, 48)
                val composerImpl = composer as P.q_2
                val compoundKey = composerImpl.P_3
                val localMap = composerImpl.m()
                val materializedModifier = b0.a_2.d(composer, rowModifier)
                val nodeConstructor = A0.j_2.b
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeConstructor)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, measurePolicy)
                P.d_2.U(A0.j_2.d, composer, localMap)
                val setCompoundHash = A0.j_2.f
                if (composerImpl.O || composerImpl.K() != compoundKey) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compoundKey, composerImpl, compoundKey, setCompoundHash)
                }
                P.d_2.U(A0.j_2.c, composer, materializedModifier)
                // The icon from J4.a_2.u(), tinted with the warning color, at a 16f size.
                val icon = J4.a_2.u()
                val iconTint = AppTheme.colors().warning
                M.l0_2.a(icon, null, androidx.compose.foundation.layout.c_2.l(modifierCompanion, 16f), iconTint, composer, 432, 0)
                // The text "Unlocking the site requires partner consent". Its color is the warning
                // field of the y call made with the 8f spacing.
                n2.G_2.g("Odblokowanie strony wymaga zgody partnera", null, ai.onnxruntime.a_2.y(modifierCompanion, spacing, composer).warning,
                    l4.b_2.D(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0,
                    131058)
                // Closes the row before returning.
                composerImpl.p(true)
                return unit
            }
            14 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Example domain text in textMuted, with a 0L font size like branch 9.
                n2.G_2.g("np. tiktok.com", null, AppTheme.colors().textMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 6, 0, 131066)
                return unit
            }
            15 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // Box filling the available space with a centered "add" icon
                val contentAlignment = b0.b_2.e
                val fillMaxSize = androidx.compose.foundation.layout.c_2.c
                // The box measure policy is built from alignment b0.b_2.e and false.
                val measurePolicy = x.r_2.e(contentAlignment, false)
                val composerImpl = composer as P.q_2
                val compoundKey = composerImpl.P_3
                val localMap = composerImpl.m()
                // This branch materializes the c_2.c modifier rather than the base one.
                val materializedModifier = b0.a_2.d(composer, fillMaxSize)
                val nodeConstructor = A0.j_2.b
                composerImpl.Y()
                if (composerImpl.O) {
                    composerImpl.l(nodeConstructor)
                } else {
                    composerImpl.h0()
                }
                P.d_2.U(A0.j_2.e, composer, measurePolicy)
                P.d_2.U(A0.j_2.d, composer, localMap)
                val setCompoundHash = A0.j_2.f
                if (composerImpl.O || composerImpl.K() != compoundKey) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(compoundKey, composerImpl, compoundKey, setCompoundHash)
                }
                P.d_2.U(A0.j_2.c, composer, materializedModifier)
                val icon = N1_2.C()
                val iconTint = AppTheme.colors().onAccent
                // The icon from N1_2.C(), tinted onAccent, with the description "Dodaj" ("Add"),
                // at a 22f size.
                M.l0_2.a(icon, "Dodaj", androidx.compose.foundation.layout.c_2.l(modifierCompanion, 22f), iconTint, composer, 432, 0)
                composerImpl.p(true)
                return unit
            }
            16 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                n2.G_2.g("Dlaczego? (opcjonalnie)", null, AppTheme.colors().textMuted, l4.b_2.D(13), null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                return unit
            }
            17 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The question "Enable the daily limit?" in textPrimary, with a 0L font size.
                n2.G_2.g("Wlaczyc limit dzienny?", null, AppTheme.colors().textPrimary, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 6, 0, 131066)
                return unit
            }
            18 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                n2.G_2.g("Dlaczego? (opcjonalnie)", null, AppTheme.colors().textMuted, l4.b_2.D(13), null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                return unit
            }
            19 -> {
                val composer = p1 as P.m_2
                if (((p2 as Int) and 3) == 2) {
                    val composerImpl = composer as P.q_2
                    if (composerImpl.B()) {
                        composerImpl.O()
                        return unit
                    }
                }
                // The question "Unlock the site?" in textPrimary, with a 0L font size.
                n2.G_2.g("Odblokowac strone?", null, AppTheme.colors().textPrimary, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 6, 0, 131066)
                return unit
            }
            // Branches 20 through 24 make no low-bit check of their own. They pass p1 and p2
            // straight through and return whatever the callee returns.
            20 -> return `ComposableSingletons$LockInActivityKt`.lockInContent(p1 as P.m_2, p2 as Int)
            21 -> return `ComposableSingletons$LockScreenActivityKt`.lockScreenHeader(p1 as P.m_2, p2 as Int)
            22 -> return `ComposableSingletons$LockScreenActivityKt`.lockScreenBody(p1 as P.m_2, p2 as Int)
            23 -> return `ComposableSingletons$LockScreenActivityKt`.lockScreenFooter(p1 as P.m_2, p2 as Int)
            24 -> return `ComposableSingletons$LockScreenActivityKt`.lockScreenAction(p1 as P.m_2, p2 as Int)
            25 -> {
                // Fold step that keeps the accumulated flag unchanged
                val accumulated = p1 as Boolean
                // p2 is cast only to check its type and never affects the result. Folding any
                // number of elements therefore returns the starting flag.
                p2 as w4.f_2
                return accumulated
            }
            // Branches 26 and 27 are identical: u is called on the accumulator p1 with the element
            // p2, and its result becomes the new accumulator.
            26 -> return (p1 as w4.h_2).u(p2 as w4.f_2)
            27 -> return (p1 as w4.h_2).u(p2 as w4.f_2)
            28 -> {
                // Counts the elements of a context
                val count = p1 as Int
                // Every element adds one, whatever its type. Starting from 0, three elements give
                // 3.
                p2 as w4.f_2
                return count + 1
            }
            else -> {
                // Counts thread-context elements; a count of zero yields the element itself
                var result = p1
                val element = p2 as w4.f_2
                if (element is x0) {
                    // A non-Int p1 is treated as 1. For example, if an earlier step stored an
                    // element, a further x0 element gives 2.
                    val count = (p1 as? Int) ?: 1
                    // With p1 = 0 the element itself is returned; with p1 = 3 the result is 4.
                    // Elements that are not x0 leave p1 unchanged.
                    result = if (count == 0) element else count + 1
                }
                return result
            }
        }
    }
}

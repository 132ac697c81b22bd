/*
 * Builds one page of a paged stat view: it reads entry index of items and emits a column of up to
 * three clickable cards. The composer and the changed bits decide whether the page may be skipped.
 * The middle card appears only when the entry has a spent value, and each card sends its click to
 * its own slot lambda given at construction.
 */
package app.focus

import Q4.N1_2
import androidx.compose.animation.AnimatedContentScope
import x.Z_2

internal class NudgeTabsScreen(
    private val items: NudgeUiState,
    private val scrollingSlot: () -> Unit,
    private val spentSlot: () -> Unit,
    private val attemptSlot: () -> Unit,
) : (AnimatedContentScope, Int, P.m_2, Int) -> Unit {
    override fun invoke(scope: AnimatedContentScope, index: Int, composer: P.m_2, changed: Int) {
        // If neither 0x30 bit of changed is set, one is derived from composer.d(index): 0x20 when
        // it returns true, 0x10 otherwise. Example: changed = 0x80 with d false gives 0x90, which
        // passes the skip test below. Changed = 0 gives 0x10 or 0x20 and never skips.
        val i = if ((changed and 0x30) == 0) changed or (if ((composer as P.q_2).d(index)) 0x20 else 0x10) else changed
        // Skip when the index is unchanged and the composer allows skipping.
        if ((i and 0x91) == 0x90 && (composer as P.q_2).B()) {
            (composer as P.q_2).O()
            return
        }
        // index must lie within items.entries, or this throws IndexOutOfBoundsException.
        val item = items.entries[index]
        val columnModifier = androidx.compose.foundation.layout.a_2.f(
            androidx.compose.foundation.layout.c_2.d(b0.l_2.a, 1.0f),
        )
        val measurePolicy = x.W_2.a(x.j_2(10), b0.b_2.q, composer, 6)
        val composerImpl = composer as P.q_2
        val compositeKeyHash = composerImpl.P_3
        val localMap = composerImpl.m()
        val materializedModifier = b0.a_2.d(composer, columnModifier)
        val nodeFactory = A0.j_2.b
        // Column node holding the stat cards.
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
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                compositeKeyHash,
                composerImpl,
                compositeKeyHash,
                setCompositeKeyHash,
            )
        }
        P.d_2.U(A0.j_2.c, composer, materializedModifier)

        val cardModifier = androidx.compose.foundation.layout.c_2.b(Z_2.a(), 1.0f)
        clickableCard(
            J3.g_2.I(),
            streakColor,
            "Scrollowanie",
            cardModifier,
            scrollingSlot,
            X.g_2.b(1196091388, StatCardContent(item, 0), composer),
            composer,
            197040,
        )

        // Each branch calls U with its own constant and then p(false), so the same pair of calls
        // runs whether or not the spent card is drawn.
        if (item.spent != null) {
            composerImpl.U(-1772631202)
            val spentIcon = N1_2.J()
            clickableCard(
                spentIcon,
                spentColor,
                "Wydane",
                cardModifier,
                spentSlot,
                X.g_2.b(722597633, StatCardContent(item, 1), composer),
                composer,
                197040,
            )
            composerImpl.p(false)
        } else {
            composerImpl.U(883342016)
            composerImpl.p(false)
        }

        val attemptIcon = O4.d_2.u()
        clickableCard(
            attemptIcon,
            i0.P_2.d(0xFF8A5CFF),
            "Pr\u00f3by wej\u015bcia",
            cardModifier,
            attemptSlot,
            X.g_2.b(-608387419, StatCardContent(item, 2), composer),
            composer,
            197040,
        )
        composerImpl.p(true)
    }
}

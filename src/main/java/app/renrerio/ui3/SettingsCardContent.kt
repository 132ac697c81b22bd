/*
 * Draws three bordered, full-width cards with 20-unit rounded corners, followed by a footer. The
 * first two cards wrap a SettingsCardBody built from separate primary and secondary states. The
 * third uses the prebuilt SettingsComponents.thirdCardContent. The footer receives a
 * CallbackAction over onConfirm and footerState.
 */
package app.renrerio.ui3

import android.content.Context
import app.detox.SettingsCardBody
import app.renrerio.actions.CallbackAction
import app.renrerio.footer.SettingsFooter
import app.theme.AppPalette
import P.X_2
import P.Y_2
import P.b0_2

/**
 * sharedCardState is handed to both card bodies, as the fifth argument for the first and the third
 * for the second, so both cards see the same state.
 */
class SettingsCardContent(
    @JvmField val onConfirm: (Any?) -> Any?,
    @JvmField val context: Context,
    @JvmField val primaryCardValue: X_2,
    @JvmField val primaryCardFlag: b0_2,
    @JvmField val primaryCardCount: Y_2,
    @JvmField val sharedCardState: b0_2,
    @JvmField val primaryCardOption: b0_2,
    @JvmField val primaryCardLevel: Y_2,
    @JvmField val secondaryCardValue: b0_2,
    @JvmField val secondaryCardFlag: b0_2,
    @JvmField val secondaryCardOption: b0_2,
    @JvmField val secondaryCardExtra: b0_2,
    @JvmField val secondaryCardLevel: b0_2,
    @JvmField val footerState: b0_2,
) : Function3<x.y_2, P.m_2, Int, Unit> {
    override fun invoke(scope: x.y_2, composer: P.m_2, changed: Int) {
        // Merge in whether the scope changed, then skip when nothing needs recomposing
        val dirty = if ((changed and 6) == 0) changed or (if ((composer as P.q_2).f(scope)) 4 else 2) else changed
        if ((dirty and 0x13) == 18 && (composer as P.q_2).B()) {
            composer.O()
        } else {
            val impl = composer as P.q_2
            impl.U(-1776593437)
            val cardColor = AppPalette.current().cardColor
            // The 20f radius and the 1f border are reused for all three cards, and each card
            // builds its own shape from the radius.
            val corner = 20f
            val shape = C.e_2.b(corner)
            val base = b0.l_2.a
            val fullWidth = androidx.compose.foundation.layout.c_2.d(base, 1.0f)
            val borderWidth = 1f
            val bordered = android.support.v4.media.session.b_2.g(
                fullWidth, borderWidth, AppPalette.current().borderColor, C.e_2.b(corner),
            )
            M.T1_2.a(
                bordered, shape, cardColor, 0L, 0.0f, 0.0f,
                X.g_2.b(
                    -1166665043,
                    SettingsCardBody(
                        context, primaryCardValue, primaryCardFlag, primaryCardCount, sharedCardState,
                        primaryCardOption, primaryCardLevel,
                    ),
                    impl,
                ),
                impl, 12582912, 120,
            )
            impl.p(false)
            impl.U(-1776358807)
            val secondColor = AppPalette.current().cardColor
            val secondShape = C.e_2.b(corner)
            val secondModifier = android.support.v4.media.session.b_2.g(
                androidx.compose.foundation.layout.c_2.d(base, 1.0f), borderWidth,
                AppPalette.current().borderColor, C.e_2.b(corner),
            )
            M.T1_2.a(
                secondModifier, secondShape, secondColor, 0L, 0.0f, 0.0f,
                X.g_2.b(
                    -1548833820,
                    SettingsCardBody(
                        context, secondaryCardValue, sharedCardState, secondaryCardFlag, secondaryCardOption,
                        secondaryCardExtra, secondaryCardLevel,
                    ),
                    impl,
                ),
                impl, 12582912, 120,
            )
            impl.p(false)
            // Nothing runs between this impl.U and its impl.p(false).
            impl.U(772186122)
            impl.p(false)
            impl.U(-1776204297)
            val thirdColor = AppPalette.current().cardColor
            val thirdShape = C.e_2.b(corner)
            M.T1_2.a(
                android.support.v4.media.session.b_2.g(
                    androidx.compose.foundation.layout.c_2.d(base, 1.0f), borderWidth,
                    AppPalette.current().borderColor, C.e_2.b(corner),
                ),
                thirdShape, thirdColor, 0L, 0.0f, 0.0f, SettingsComponents.thirdCardContent, impl, 12582912, 120,
            )
            impl.p(false)
            impl.U(773636643)
            val callback = onConfirm
            // The footer action is rebuilt when impl.f(callback) is true or nothing is stored yet;
            // footerState alone does not cause a rebuild.
            val callbackChanged = impl.f(callback)
            var action = impl.K()
            if (callbackChanged || action === P.l_2.a) {
                action = CallbackAction(callback, footerState, 1)
                impl.e0(action)
            }
            SettingsFooter.show(action as () -> Any?, impl, 0)
            impl.p(false)
        }
    }
}

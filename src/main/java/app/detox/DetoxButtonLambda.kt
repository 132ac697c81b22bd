/*
 * Draws the detox start card and its button contents from one count held in days. Kind 0 wraps a
 * DaysCardContentLambda over the same count in a bordered card. Kind 1 draws an add icon and a
 * start label worded for zero, one or several days. Any other kind draws an icon with an unlock
 * label in minutes. Kinds 1 and above read the count through g() after casting days to P.f0_2, so
 * the state passed in must be of that type.
 */
package app.detox

import app.theme.AppTheme
import app.ui.icons.IconHelpers

/**
 * kind picks the branch; any value other than 0 or 1 draws the unlock label.
 */
class DetoxButtonLambda(
    @JvmField val days: P.Y_2,
    @JvmField val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * p1 is never read. p2 and p3 are cast up front for every kind.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as P.m_2
        val changed = p3 as Int

        when (kind) {
            0 -> {
                // When (changed and 0x11) == 16 and B() is true, O() runs and the card is not
                // drawn; for example, changed = 17 always draws.
                if ((changed and 0x11) == 16 && (composer as P.q_2).B()) {
                    (composer as P.q_2).O()
                } else {
                    val background = AppTheme.current.background
                    val cornerRadius = 14.0f
                    val shape = C.e_2.b(cornerRadius)
                    // The card content is a DaysCardContentLambda with kind 0 over the same days
                    // state, inside a 1.0f outline border and a 14.0f shape.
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
                        X.g_2.b(2108220851, DaysCardContentLambda(days, 0), composer),
                        composer,
                        12582912,
                        120
                    )
                }
            }

            1 -> {
                if ((changed and 0x11) == 16 && (composer as P.q_2).B()) {
                    (composer as P.q_2).O()
                } else {
                    val icon = IconHelpers.addIcon()
                    val modifier = b0.l_2.a
                    M.l0_2.a(
                        icon,
                        null,
                        androidx.compose.foundation.layout.c_2.l(modifier, 22.0f),
                        0L,
                        composer,
                        432,
                        8
                    )
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.o(modifier, 10.0f))
                    val dayState = days as P.f0_2
                    val dayCount = dayState.g()
                    // 0 days means a permanent detox
                    val str = if (dayCount != 0) {
                        // In the non-zero case, 1 gets the singular DZIEN wording. Every other
                        // count, negatives included, gets the DNI wording with the number; for
                        // example, 7 gives (7 DNI). g() is read a second time for that number.
                        if (dayCount != 1) {
                            "ROZPOCZNIJ DETOX (${dayState.g()} DNI)"
                        } else {
                            "ROZPOCZNIJ DETOX (1 DZIEN)"
                        }
                    } else {
                        "ROZPOCZNIJ DETOX (NA STALE)"
                    }
                    val fontWeight = O0.A_2.o
                    n2.G_2.g(
                        str,
                        null,
                        0L,
                        l4.b_2.D(14),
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
                        131030
                    )
                }
            }

            else -> {
                if ((changed and 0x11) == 16 && (composer as P.q_2).B()) {
                    (composer as P.q_2).O()
                } else {
                    val icon = n2.G_2.s()
                    val modifier = b0.l_2.a
                    M.l0_2.a(
                        icon,
                        null,
                        androidx.compose.foundation.layout.c_2.l(modifier, 18.0f),
                        0L,
                        composer,
                        432,
                        8
                    )
                    x.f_2.b(composer, androidx.compose.foundation.layout.c_2.o(modifier, 6.0f))
                    // Here the same state is read as minutes: g() = 15 gives "Odblokuj na 15 min".
                    // 0 has no special case and reads "Odblokuj na 0 min".
                    n2.G_2.g(
                        "Odblokuj na ${(days as P.f0_2).g()} min",
                        null,
                        0L,
                        0L,
                        null,
                        O0.A_2.h,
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
                        196608,
                        0,
                        131038
                    )
                }
            }
        }
        return Unit
    }
}

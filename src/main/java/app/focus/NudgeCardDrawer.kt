/*
 * Does three unrelated jobs chosen by mode, each reading input as a different type. Mode 0 draws a
 * raised card face using value as its color. Mode 1 returns ShareGuard.evaluate of value and a
 * Long input. Any other mode compares a numeric string with value. An input of the wrong type for
 * the mode throws ClassCastException.
 */
package app.focus

import com.renrerio.service.ShareGuard

internal class NudgeCardDrawer(private val value: Long, private val mode: Int) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        when (mode) {
            // Card face with a darker lower edge and a highlight.
            0 -> {
                val scope = input as k0.d_2
                val lift = scope.C(4f)
                val inset = h0.f_2.c(scope.e()) * 0.3f
                val radius = J3.g_2.c(inset, inset)
                val size = a.a_2.c(h0.f_2.d(scope.e()), h0.f_2.b(scope.e()) - lift)
                val color = value
                // The lower layer keeps the fourth channel and scales the other three by 0.76. It
                // is drawn lift lower than the face, which is shortened by lift so both fit the
                // height.
                val depthColor = i0.P_2.b(
                    i0.v_2.h(color) * 0.76f,
                    i0.v_2.g(color) * 0.76f,
                    i0.v_2.e(color) * 0.76f,
                    i0.v_2.d(color),
                    j0.d_2.c,
                )
                k0.d_2.y(scope, depthColor, N4.G_2.d(0f, lift), size, radius, null, 240)
                k0.d_2.y(scope, color, 0L, size, radius, null, 242)
                val highlight = i0.v_2.b(0.24f, i0.v_2.c)
                // The highlight spans 68 percent of the width starting at 16 percent, which leaves
                // 16 percent on each side.
                val highlightOffset = N4.G_2.d(h0.f_2.d(scope.e()) * 0.16f, h0.f_2.b(scope.e()) * 0.09f)
                val highlightSize = a.a_2.c(h0.f_2.d(scope.e()) * 0.68f, h0.f_2.b(scope.e()) * 0.14f)
                val highlightRadius = h0.f_2.b(scope.e()) * 0.07f
                k0.d_2.y(
                    scope,
                    highlight,
                    highlightOffset,
                    highlightSize,
                    J3.g_2.c(highlightRadius, highlightRadius),
                    null,
                    240,
                )
                return Unit
            }
            1 -> return ShareGuard.evaluate(value, input as Long)
            // Whether the parsed number lies below value - 35.
            else -> {
                // A non-numeric string counts as 0. With value 100 the limit is 65: "64" and "abc"
                // give true, while "65" gives false.
                val parsed = (input as String).toLongOrNull() ?: 0L
                return parsed < value - 35
            }
        }
    }
}

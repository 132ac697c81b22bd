/*
 * Wraps a C_2 delegate so that the wrapper survives changes: attribute changes and delegate
 * replacement each return a fresh g_2 around the new value. z0_3(false) returns this wrapper
 * unchanged, while z0_3(true) drops it and returns the delegate's own z0_3(true) result. M applies
 * the same rewrapping rule to a replacement, treating the two bounds of a t_2 separately before
 * recombining them.
 */
package r5

import A5.K
import Q5.C_2
import Q5.J
import Q5.b0_2
import Q5.c_2
import Q5.d0_2
import Q5.m_2
import Q5.p_2
import Q5.t_2
import Q5.y_2

class g_2(
    delegate: C_2,
) : p_2(),
    m_2 {
    val delegate: C_2 = delegate

    override fun A0_4(newAttributes: J): C_2 = g_2(delegate.A0_4(newAttributes))

    override fun B0(): C_2 = delegate

    override fun D0(newDelegate: C_2): p_2 = g_2(newDelegate)

    override fun F(): Boolean = true

    override fun M(replacement: y_2): d0_2 {
        val unwrapped = replacement.v0()
        // Only replacements matching b0_2.f or b0_2.e lose their nullability;
        // those matching b0_2.f are wrapped in g_2 again.
        if (!b0_2.f(unwrapped) && !b0_2.e(unwrapped)) {
            // A value failing both checks is returned exactly as v0 gave it, with no z0_3 call.
            return unwrapped
        }
        return when (unwrapped) {
            is C_2 -> {
                val notNull = unwrapped.z0_3(false)
                if (b0_2.f(unwrapped)) g_2(notNull) else notNull
            }
            is t_2 -> {
                val lower = unwrapped.b
                val lowerNotNull = lower.z0_3(false)
                val lowerResult = if (b0_2.f(lower)) g_2(lowerNotNull) else lowerNotNull
                val upper = unwrapped.c
                val upperNotNull = upper.z0_3(false)
                // Each bound is checked on its own, so a t_2 can end up with only its lower or
                // only its upper bound wrapped. c_2.g still receives the original t_2, not the
                // rewritten bounds.
                c_2.K(
                    c_2.f(lowerResult, if (b0_2.f(upper)) g_2(upperNotNull) else upperNotNull),
                    c_2.g(unwrapped)
                )
            }
            else -> throw K()
        }
    }

    override fun t0(): Boolean = false

    override fun y0(newAttributes: J): d0_2 = g_2(delegate.A0_4(newAttributes))

    override fun z0_3(z: Boolean): C_2 = if (z) delegate.z0_3(true) else this
}

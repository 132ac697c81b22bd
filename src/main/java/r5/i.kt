/*
 * Acts as a callback that takes an o_2 builder and makes a fixed sequence of calls chosen by kind,
 * all keyed by the same name. The kind decides which of builder.a, b and c are called, how often,
 * and with which l_2 arguments. The instance holds no mutable state, so invoking it against
 * several builders makes the same calls each time.
 */
package r5

import C5.t_2
import H5.c_2

class i(
    private val name: String,
    private val kind: Int,
) : (o_2) -> Unit {
    override fun invoke(builder: o_2) {
        // Several kinds make identical builder calls. Kinds 1, 2, 5, 6 and 25 each make one
        // a(name, l_2.b) call. Kinds 3, 4, 7, 8, 9 and 10 each make one c(name, l_2.b) call.
        // Editing one branch does not change the others.
        when (kind) {
            0 -> {
                // Kinds 0, 11 and 15 differ only in how many l_2.b arguments go into a single a
                // call: two, three and four.
                builder.a(name, l_2.b, l_2.b)
            }

            1 -> {
                builder.a(name, l_2.b)
            }

            2 -> {
                builder.a(name, l_2.b)
            }

            3 -> {
                builder.c(name, l_2.b)
            }

            4 -> {
                builder.c(name, l_2.b)
            }

            5 -> {
                builder.a(name, l_2.b)
            }

            6 -> {
                builder.a(name, l_2.b)
            }

            7 -> {
                builder.c(name, l_2.b)
            }

            8 -> {
                builder.c(name, l_2.b)
            }

            9 -> {
                builder.c(name, l_2.b)
                val useKind = t_2.MustUse
            }

            10 -> {
                builder.c(name, l_2.b)
                val useKind = t_2.MustUse
            }

            11 -> {
                builder.a(name, l_2.b, l_2.b, l_2.b)
            }

            12 -> {
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
                // Kinds 12, 13, 16 and 18 share this pattern: two single-argument a calls, then c
                // with l_2.a rather than l_2.b.
                builder.c(name, l_2.a)
            }

            13 -> {
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
                builder.c(name, l_2.a)
            }

            14 -> {
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
                // b takes no name, only c_2.BOOLEAN. Kinds 14, 17, 23 and 24 end with it after
                // their a calls.
                builder.b(c_2.BOOLEAN)
            }

            15 -> {
                builder.a(name, l_2.b, l_2.b, l_2.b, l_2.b)
            }

            16 -> {
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
                builder.c(name, l_2.a)
            }

            17 -> {
                builder.a(name, l_2.b, l_2.b)
                builder.b(c_2.BOOLEAN)
            }

            18 -> {
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
                builder.c(name, l_2.a)
            }

            19 -> {
                // Kinds 19, 20 and 21 are the only ones that pass l_2.c.
                builder.c(name, l_2.b, l_2.c)
                val useKind = t_2.MustUse
            }

            20 -> {
                builder.c(name, l_2.c)
                val useKind = t_2.MustUse
            }

            21 -> {
                builder.a(name, l_2.b, l_2.c)
            }

            22 -> {
                builder.c(name, l_2.a)
            }

            23 -> {
                builder.a(name, l_2.b)
                builder.b(c_2.BOOLEAN)
            }

            24 -> {
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
                builder.b(c_2.BOOLEAN)
            }

            25 -> {
                builder.a(name, l_2.b)
            }

            26 -> {
                builder.c(name, l_2.b, l_2.b)
                val useKind = t_2.MustUse
            }

            27 -> {
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
            }

            28 -> {
                builder.a(name, l_2.b)
                builder.c(name, l_2.b)
            }

            else -> {
                // Any kind outside 0 to 28, including a negative one, lands here. It makes kind
                // 28's calls plus one extra a(name, l_2.b) call.
                builder.a(name, l_2.b)
                builder.a(name, l_2.b)
                builder.c(name, l_2.b)
            }
        }
    }

}

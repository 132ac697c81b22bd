/*
 * Serves h() from a per-thread Random, so threads never share one instance.
 */
package K4

import java.util.Random

internal class b_2 : a_2() {
    // One Random instance per thread
    val c = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override fun h(): Random {
        return c.get()
    }
}

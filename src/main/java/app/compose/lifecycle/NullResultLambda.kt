/*
 * Supplies a no-argument function object that always returns null, with one shared DEFAULT
 * instance of arity 0.
 */
package app.compose.lifecycle

import kotlin.jvm.internal.Lambda

/**
 * Lambda bez argumentów, która zawsze zwraca null.
 */
class NullResultLambda(arity: Int) : Lambda<Any?>(arity), Function0<Any?> {
    override fun invoke(): Any? = null

    companion object {
        val DEFAULT = NullResultLambda(0)
    }
}

/*
 * Wraps a no-argument function and exposes it cast to Kotlin's internal Lambda type.
 */
package app.util2

import kotlin.jvm.internal.Lambda

/** Trzyma przekazaną funkcję jako obiekt Lambda. */
class LambdaWrapper(lambda: () -> Unit) {
    val lambda: Lambda<*> = lambda as Lambda<*>
}

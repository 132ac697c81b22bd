/*
 * Starts as a copy of the given extras, empty by default.
 */
package app.talrevan.extras

class MutableExtras(
    initialExtras: Extras = app.talrevan.extras.EmptyExtras
) : Extras() {
    init {
        extras.putAll(initialExtras.extras)
    }
}

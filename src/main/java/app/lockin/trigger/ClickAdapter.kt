/*
 * Adapts a no-argument action into a one-argument callback. Kinds 0 and 1 cast the argument to Int
 * or Boolean, run the action and return Unit. Other kinds return the action's result.
 */
package app.lockin.trigger

class ClickAdapter(
    private val action: Function0<Any?>,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as Int
                action()
                return Unit
            }
            1 -> {
                (p1 as Boolean)
                action()
                return Unit
            }
            else -> {
                return action()
            }
        }
    }
}

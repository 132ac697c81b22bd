/*
 * Wraps the collector, item list, view and reveal state in an EventHandler built with the constant
 * 4. It then passes the collector and that handler to a1_2.d, with null as the middle argument,
 * and suspends until that call returns.
 */
package app.renrerio.ui2

import android.view.View
import app.renrerio.ui.EventHandler
import P.Y_2
import u0.u_2
import v.a1_2
import java.util.ArrayList

suspend fun viewRevealCollector(
    collector: u_2,
    items: ArrayList<Any?>,
    view: View,
    revealState: Y_2
) {
    val handler =
        EventHandler(
            collector,
            items,
            view,
            revealState,
            4
        )
    a1_2.d(collector, null, handler)
}

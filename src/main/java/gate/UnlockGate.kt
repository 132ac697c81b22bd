/*
 * Whether the paid unlock (SymeVan wallet) is on; with no free time left the block screen then
 * offers it in place of the free-time slider.
 */
package gate

import android.content.Context
import app.core.SymeVan

object UnlockGate {
    fun isActive(context: Context): Boolean = SymeVan.isEnabled(context)
}

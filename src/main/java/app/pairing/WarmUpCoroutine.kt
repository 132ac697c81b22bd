/*
 * Refreshes partner data through BreakManager for the given context.
 */
package app.pairing

import android.content.Context
import app.settings.BreakManager

class WarmUpCoroutine(val context: Context) {
    suspend fun execute() = BreakManager.refreshPartners(context)
}

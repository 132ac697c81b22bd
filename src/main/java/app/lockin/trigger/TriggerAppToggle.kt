/*
 * Flips one app's membership in the trigger-app set and saves the whole set to shared preferences
 * as a JSON array string.
 */
package app.lockin.trigger

import android.content.Context
import androidx.compose.runtime.MutableState
import org.json.JSONArray

internal class TriggerAppToggle(
    private val enabled: Boolean, private val app: TriggerApp,
    private val context: Context, private val packagesState: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        val pkg = app.packageName
        // enabled is the state before the tap: true removes the package and false adds it.
        packagesState.value = if (enabled) packagesState.value - pkg else packagesState.value + pkg
        val arr = JSONArray(packagesState.value.toList())
        // apply writes to disk asynchronously, while the in-memory state changes at once.
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
            .putString("lock_in_trigger_apps", arr.toString()).apply()
    }
}

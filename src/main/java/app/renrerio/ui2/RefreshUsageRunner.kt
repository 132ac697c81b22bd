/*
 * Loads the package's UsageSnapshot on Dispatchers.IO. Only after loading finishes is the result
 * written to the state holder, back on the caller's context.
 */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshUsage(
    context: Context,
    packageName: String,
    stateHolder: MutableState<UsageSnapshot?>
) {
    stateHolder.value =
        withContext(Dispatchers.IO) { loadUsage(context, packageName) }
}

/*
 * Runs StatsLoader's body on Dispatchers.IO, then stores the returned StatsSnapshot in the state
 * holder once that call completes.
 */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshStatus(
    context: Context,
    stateHolder: MutableState<StatsSnapshot?>
) {
    stateHolder.value =
        withContext(Dispatchers.IO) { StatsLoader(context, null).invokeSuspend(Unit) as StatsSnapshot }
}

/*
 * Moves the overlay start work onto the IO dispatcher, and the caller suspends until
 * OverlayStartIoTask finishes with the captured context, rule and state holder.
 */
package app.blocker

import android.content.Context
import androidx.compose.runtime.MutableState
import com.renrerio.data.model.OverlayRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OverlayStartCoroutine(
    val context: Context,
    val rule: OverlayRule,
    val stateHolder: MutableState<OverlayRule?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, OverlayStartIoTask(context, rule, stateHolder))
    }
}

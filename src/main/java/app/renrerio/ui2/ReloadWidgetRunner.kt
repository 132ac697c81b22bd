/*
 * Constructs a DailyLimitLoader on Dispatchers.IO, passing the reveal state as counter and the
 * state holder as limitState. The function returns once that constructor has finished.
 */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import P.Y_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadWidget(
    context: Context,
    revealState: Y_2,
    stateHolder: MutableState<Any?>
) {
    withContext(Dispatchers.IO) {
        DailyLimitLoader(
            context = context,
            counter = revealState,
            limitState = stateHolder
        )
    }
}

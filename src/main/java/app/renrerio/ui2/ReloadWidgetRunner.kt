/*
 * Constructs a DailyLimitLoader on Dispatchers.IO, passing the reveal state as counter and the
 * state holder as limitState, and runs its body there.
 */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadWidget(
    context: Context,
    revealState: MutableIntState,
    stateHolder: MutableState<Any?>
) {
    withContext(Dispatchers.IO) {
        DailyLimitLoader(
            revealState,
            stateHolder,
            context, null
        ).invokeSuspend(Unit)
    }
}

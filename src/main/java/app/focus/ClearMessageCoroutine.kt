/*
 * Clears a non-null message 3.4 seconds later; a null message returns at once.
 */
package app.focus

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun clearMessage(message: MutableState<String?>) {
    if (message.value == null) {
        return
    }
    delay(3_400)
    message.value = null
}

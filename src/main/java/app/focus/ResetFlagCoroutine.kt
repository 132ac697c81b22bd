/*
 * Sets a true flag back to false after six seconds; a false flag returns at once.
 */
package app.focus

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetHintFlag(flag: MutableState<Boolean>) {
    if (!flag.value) {
        return
    }
    delay(6_000)
    flag.value = false
}

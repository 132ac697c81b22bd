/*
 * Acts as one function object whose behaviour is fixed by mode when it is built. Modes 0 and 1 add
 * app rows to a lazy list, and every other mode writes the argument into the first state and
 * resets the second. The caller must pass an argument of the type its mode casts to, or the cast
 * throws at call time.
 */
package app.detox

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

// One callback class shared by several call sites; mode picks the behaviour.
@Suppress("UNCHECKED_CAST")
class DetoxListCallbacks(
    private val state: MutableState<*>,
    private val otherState: MutableState<*>,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            // Rows are keyed by package name so Compose keeps each row's state when the list
            // reorders; a duplicate package name makes the lazy list throw.
            0 -> {
                val apps = state.value as List<DetoxApp>
                (arg as LazyListScope).items(
                    items = apps,
                    key = { it.packageName }
                ) { app ->
                    DetoxListItem(app, otherState)
                }
            }
            // Same keyed list as mode 0, but each row is drawn as a picker item.
            1 -> {
                val apps = state.value as List<DetoxApp>
                (arg as LazyListScope).items(
                    items = apps,
                    key = { it.packageName }
                ) { app ->
                    DetoxPickerItem(app, otherState)
                }
            }
            // Resets the second state to an empty string, as the else branch also does.
            2 -> {
                (state as MutableState<Any?>).value = arg as String
                (otherState as MutableState<Any?>).value = ""
            }
            3 -> {
                val msgs = arg as List<*>
                (state as MutableState<Any?>).value = msgs
                // An empty list still replaces the first state but leaves the second untouched, so
                // a flag that is already true stays true.
                if (msgs.isNotEmpty()) {
                    (otherState as MutableState<Any?>).value = true
                }
            }
            // Clears the second state to false rather than to an empty string.
            4 -> {
                (state as MutableState<Any?>).value = arg as String
                (otherState as MutableState<Any?>).value = false
            }
            else -> {
                (state as MutableState<Any?>).value = arg as String
                (otherState as MutableState<Any?>).value = ""
            }
        }
    }
}

/*
 * Acts as a callback that stores each incoming value into one shared state, converting it first
 * according to a variant fixed at construction. Unlisted variants store the value unchanged. Casts
 * run before any write, so a value of the wrong type throws and leaves the state as it was.
 */
package app.detox

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue as TextValue
import com.renrerio.data.firebase.UnlockRequest

// Writes the received value into the state, transformed according to the variant
internal class StateUpdaters(val state: MutableState<Any?>, val variant: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (variant) {
            1 -> {
                val lowered = (value as String).lowercase()
                state.value = lowered.trim()
            }
            4, 16 -> state.value = TextValue(value as String)
            11 -> {
                val text = value as String
                // Longer input is dropped and the previous value stays. For example, "abcdef" is
                // stored but "abcdefg" is ignored.
                if (text.length <= 6) {
                    state.value = text
                }
            }
            13 -> {
                val request = value as UnlockRequest
                val combined = (state.value as List<*>) + request
                // keep only the first request for each id
                val seenIds = HashSet<Any?>()
                val distinct = ArrayList<Any?>()
                for (item in combined) {
                    // HashSet.add returns false for an id already seen, so a later duplicate is
                    // skipped and order is preserved.
                    if (seenIds.add((item as UnlockRequest).id)) {
                        distinct.add(item)
                    }
                }
                state.value = distinct
            }
            22 -> {
                val text = value as String
                val digits = StringBuilder()
                // Only digit characters survive. For example, "12-a3" becomes "123" before
                // d6.k_2.f1 is called with 9.
                for (ch in text) {
                    if (Character.isDigit(ch)) {
                        digits.append(ch)
                    }
                }
                state.value = digits.toString().take(9)
            }
            else -> state.value = value
        }
    }
}

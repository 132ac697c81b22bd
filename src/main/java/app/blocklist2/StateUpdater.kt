/*
 * Provides one function object that, depending on a fixed kind code, either writes a converted
 * value into a shared MutableState or builds an AnimatedContent transition from that state. The
 * write kinds return Unit, and kind 2 returns a ContentTransform and leaves the state untouched.
 */
package app.blocklist2

import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.MutableState

// Shared callback; [kind] picks which update of [state] (or which transition) it performs.
class StateUpdater(private val state: MutableState<Any?>, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // Every kind except 2 casts value and throws ClassCastException on another type; kinds
            // 0, 3, 5 to 8 and unknown codes store the string unchanged.
            0 -> state.value = value as String
            1 -> state.value = value as Boolean
            2 -> {
                // AnimatedContent transition; the slide direction follows the boolean state
                val towardTop = state.value as Boolean
                val dir = if (towardTop) 1 else -1
                return (slideInVertically(spring(dampingRatio = 0.86f, stiffness = 380f)) { it * dir } +
                        fadeIn(tween(220))) togetherWith
                        (slideOutVertically(tween(220)) { -it * dir } + fadeOut(tween(160)))
            }
            3 -> state.value = value as String
            // Only digits are kept, so 12a-3 becomes 123.
            4 -> state.value = (value as String).filter { it.isDigit() }
            5 -> state.value = value as String
            6 -> state.value = value as String
            7 -> state.value = value as String
            8 -> state.value = value as String
            // Input longer than 300 characters is cut to its first 300.
            9 -> state.value = (value as String).take(300)
            else -> state.value = value as String
        }
        return Unit
    }
}

/*
 * Implements a single-argument callback whose behaviour is picked by index, using the two captured
 * values first and second. Variant 0 backs the cover slider: it truncates the incoming Float into
 * the int state and saves the result. The other variants update a float state, remove a callback,
 * enable or disable a view, or register indexed list items. Each branch casts first and second
 * without checks.
 */
package app.feed.screen

import Z.u_2
import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import components.disableFor
import components.enableFor
import keys.ItemKeys
import lists.IndexedItemContent
import lists.IndexedKey
import state.updateFloatState
import types.IndexedContentType

/** Wywołania zwrotne z jednym argumentem; [index] wybiera wariant, [first] i [second] to przechwycone wartości. */
class CoverPercentSaver(
    val index: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // A branch whose captured values have other types than it casts to throws
        // ClassCastException.
        when (index) {
            0 -> {
                val percent = second as MutableIntState
                // Truncating toInt() turns 29.9 into 29, though the slider only sends whole
                // numbers.
                percent.intValue = (value as Float).toInt()
                // The saved value is clamped to 0..60, so any slider value from 0 to 50 is written
                // unchanged. apply() saves in the background without blocking.
                val stored = percent.intValue
                (first as Context).getSharedPreferences("renrerio_prefs", 0).edit()
                    .putInt("ig_cover_top_percent", stored.coerceIn(0, 60))
                    .apply()
            }
            1 -> {
                val floatValue = value as Float
                // The float state is updated only while first holds null.
                if ((first as State<*>).value == null) {
                    updateFloatState(second as MutableFloatState, floatValue)
                }
            }
            2 -> {
                (first as f6.d_2).c.removeCallbacks(second as Runnable)
            }
            3 -> {
                val owner = (second as m6.b_2).b
                (first as m6.c_2).d(owner)
            }
            4 -> {
                val enabled = value as Boolean
                val view = first as View
                // The view is switched first, and then the same flag is passed on to the second
                // callback.
                if (enabled) {
                    enableFor(view)
                } else {
                    disableFor(view)
                }
                (second as (Boolean) -> Unit)(enabled)
            }
            else -> {
                // Any index outside 0..4 treats value as the receiver and registers list.size
                // items, building keys, content type and item content from the same captured list.
                val scope = value as y.f_2
                val keys = ItemKeys(3)
                val list = first as List<*>
                val size = list.size
                val key = IndexedKey(keys, list, 1)
                val contentType = IndexedContentType(13, list)
                val itemContent = IndexedItemContent(list, second as u_2, 1)
                scope.b(size, key, contentType, X.b_2(itemContent, true, -632812321))
            }
        }
    }
}

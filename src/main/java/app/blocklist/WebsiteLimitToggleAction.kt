/*
 * Adapts one-argument callbacks for the website screen: mode 0 ignores its argument and submits
 * the website field, and any other mode treats the argument as the new state of the switch that
 * disables the limit. The three holders are untyped and cast to what each mode needs.
 */
package app.blocklist

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * kind 0: keyboard "done" on the website field submits it.
 * Otherwise: handles the switch that disables the website daily limit.
 */
@Suppress("UNCHECKED_CAST")
class WebsiteLimitToggleAction(
    private val kind: Int,
    private val messageHolder: MutableState<*>,
    private val flagHolder: MutableState<*>,
    private val numberHolder: MutableState<*>,
    private val context: Context,
) : (Any?) -> Unit {

    override fun invoke(v: Any?) {
        // In this mode the holders are the field text, the invalid flag and the website list, in
        // submitWebsite's order.
        if (kind == 0) {
            submitWebsite(
                context,
                messageHolder as MutableState<String>,
                flagHolder as MutableState<Boolean>,
                numberHolder as MutableState<List<String>>,
            )
            return
        }
        // Switching on disables the limit at once; switching off with flagHolder true only sets
        // numberHolder, so approval is asked for first.
        val checked = v as Boolean
        when {
            checked -> {
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("website_daily_limit_disabled", true)
                    .apply()
                (messageHolder as MutableState<Boolean>).value = true
            }
            // With known partners, re-enabling needs a partner's approval
            flagHolder.value as Boolean -> (numberHolder as MutableState<Boolean>).value = true
            else -> {
                // With flagHolder false the limit is re-enabled directly and the stored flag
                // cleared.
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("website_daily_limit_disabled", false)
                    .apply()
                (messageHolder as MutableState<Boolean>).value = false
            }
        }
    }
}

/*
 * Wraps a callback and converts the raw picker or input value into the type the variant needs
 * before passing it on. The casts throw when the value is null or has another type.
 */
package app.renrerio.ui

import app.core.SymeVan
import app.renrerio.model.KeywordRule
import app.blocker.ui.ContentFilterUi
import kotlin.math.roundToInt

// Converts a raw picker or input value into the value expected by the callback.
class ValueMapper(
    private val callback: (Any?) -> Unit,
    private val variant: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (this.variant) {
            0 -> {
                callback(PackageRule(value as String, RuleType.APP))
            }
            1 -> {
                // The Int is an index into the options, and only each option's third element is
                // passed on.
                callback(ContentFilterUi.targetOptions[value as Int].third)
            }
            2 -> {
                callback(KeywordRule(value as String))
            }
            3 -> {
                // Rounds a slider float to the nearest index and clamps it into CAP_OPTIONS, so
                // 2.6 becomes 3.
                callback(
                    (value as Float).roundToInt().coerceIn(0, SymeVan.CAP_OPTIONS.lastIndex),
                )
            }
            else -> {
                callback(ContentFilterUi.strengthOptions[value as Int].third)
            }
        }
    }
}

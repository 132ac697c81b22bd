/*
 * Haptic feedback helpers that the promise screen's files share (AiPromiseScreenKt): a light tick
 * for toggles and steps, a firmer confirmation for a finished action.
 */
package app.promise

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

fun hapticTick(view: View) {
    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
}

fun hapticConfirm(view: View) {
    view.performHapticFeedback(
        if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.LONG_PRESS
    )
}

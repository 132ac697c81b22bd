@file:JvmName("AiPromiseScreenKt")

package app.promise

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/** A light tick for taps and toggles. */
fun hapticTick(view: View) {
    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
}

/** A firmer confirmation, for a done step or a granted unlock. */
fun hapticConfirm(view: View) {
    view.performHapticFeedback(if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.VIRTUAL_KEY)
}

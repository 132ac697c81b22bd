@file:JvmName("SymeVanScreensKt")

package app.symevan

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.focus.premium.reduceMotion
import app.promise.hapticConfirm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The hold-to-pay gesture: done once the hold has completed. */
fun MutableState<Boolean>.isHoldDone(): Boolean = value

/** Finishes the hold-to-pay gesture once: marks it done, fills the bar, confirms and pays. */
fun completeHold(view: View, scope: CoroutineScope, done: MutableState<Boolean>, progress: MutableFloatState, confirmed: MutableState<Boolean>) {
    if (done.value) return
    done.value = true
    progress.floatValue = 1f
    hapticConfirm(view)
    scope.launch { confirmed.value = true }
}

/** True when the user turned system animations off. */
fun isAnimationsDisabled(ctx: Context): Boolean = reduceMotion(ctx)

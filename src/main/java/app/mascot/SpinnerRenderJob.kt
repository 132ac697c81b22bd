/*
 * Listens for taps on the pointer scope and hands each tap to a menuTapHandler built from
 * the hit areas, callbacks and animatables. detectTapGestures keeps suspending while input is
 * handled. The rectangle containers are passed as the same mutable objects, not copies.
 */
package app.mascot

import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputScope
import app.partners.menuTapHandler
import app.settings.Goal
import kotlinx.coroutines.CoroutineScope

suspend fun SpinnerRenderJob(
    scope: PointerInputScope,
    iconRects: ArrayList<Rect>,
    view: View,
    coroutineScope: CoroutineScope,
    onGoalTap: (Goal) -> Unit,
    goals: List<Goal>,
    mascotRects: Array<Rect?>,
    onMascotTap: () -> Unit,
    iconBounces: List<Animatable<Float, AnimationVector1D>>,
    shake: Animatable<Float, AnimationVector1D>
) = scope.detectTapGestures(
    onTap = menuTapHandler(
        iconRects,
        view,
        coroutineScope,
        onGoalTap,
        goals,
        mascotRects,
        onMascotTap,
        iconBounces,
        shake
    )
)

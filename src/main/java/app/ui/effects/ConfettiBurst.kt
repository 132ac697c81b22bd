package app.ui.effects

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.rotate
import app.theme.AppTheme
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * One burst of confetti from [origin] (fractions of the size), played once over 1.8 s: pieces fly
 * out, fall under gravity and fade.
 */
@Composable
fun ConfettiBurst(modifier: Modifier = Modifier, origin: Offset = Offset(0.5f, 0.3f)) {
    val c = AppTheme.colors()
    val colors = listOf(c.accent, c.highlight, c.success, c.secondary, c.danger)
    // angle, speed (fraction of width per second), spin, colour index
    val pieces = remember { List(48) { floatArrayOf(Random.nextFloat() * 6.283f, 0.35f + Random.nextFloat() * 0.6f, Random.nextFloat() * 720f, it % 5f) } }
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) { progress.animateTo(1f, tween(1800, easing = LinearEasing)) }
    Canvas(modifier) {
        val t = progress.value * 1.8f
        if (progress.value >= 1f) return@Canvas
        val start = Offset(size.width * origin.x, size.height * origin.y)
        for (p in pieces) {
            val x = start.x + cos(p[0]) * p[1] * size.width * t
            val y = start.y + sin(p[0]) * p[1] * size.width * t + 0.5f * size.height * 0.9f * t * t
            rotate(p[2] * t, Offset(x, y)) {
                drawRect(colors[p[3].toInt()], Offset(x - 6f, y - 3f), Size(12f, 6f), alpha = 1f - progress.value)
            }
        }
    }
}

package app.mascot

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import app.theme.AppTheme
import kotlin.math.PI
import kotlin.math.sin
import kotlin.random.Random

/** Decorations of the profile sheet. */
object ProfileComposables {
    /** Soft dots that rise slowly and sway, looping every 12 s, behind the profile header. */
    @Composable
    fun particleBackground(modifier: Modifier, particleCount: Int) {
        val c = AppTheme.colors()
        val colors = listOf(c.accent, c.highlight, c.secondary)
        // x (fraction), start height (fraction), radius (dp), phase
        val dots = remember(particleCount) { List(particleCount) { floatArrayOf(Random.nextFloat(), Random.nextFloat(), 1.5f + Random.nextFloat() * 3f, Random.nextFloat()) } }
        val t by rememberInfiniteTransition(label = "particles")
            .animateFloat(0f, 1f, infiniteRepeatable(tween(12000, easing = LinearEasing), RepeatMode.Restart), label = "t")
        Canvas(modifier) {
            dots.forEachIndexed { i, d ->
                val y = ((d[1] - t + 1f) % 1f) * size.height
                val x = (d[0] + sin((t + d[3]) * 2f * PI.toFloat()) * 0.03f) * size.width
                drawCircle(colors[i % colors.size].copy(alpha = 0.25f), d[2] * density, Offset(x, y))
            }
        }
    }
}

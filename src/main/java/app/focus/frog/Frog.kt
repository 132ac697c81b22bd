/* The home hero's frog and its confetti burst, drawn on a Canvas. */
package app.focus.frog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import app.focus.data.FrogMood
import app.focus.i18n.Localizer
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

private val frogColors = listOf(Color(0xFF7BC96F), Color(0xFF5DB075), Color(0xFF3E9B5A), Color(0xFF2E7D4F))
private val goalColors = listOf(Color(0xFFFF8A3D), Color(0xFF8A5CFF), Color(0xFF2FA4FF))

/** What the frog says when tapped, by mood. */
private fun frogLine(mood: FrogMood): String = Localizer.translate(
    when (mood) {
        FrogMood.GREAT -> "Świetnie Ci idzie!"
        FrogMood.GOOD -> "Trzymasz się limitu."
        FrogMood.MEH -> "Odłóż na chwilę telefon."
        FrogMood.BAD -> "Dziś ponad limit."
        FrogMood.IDLE -> "Dodaj blokadę, a zacznę pilnować."
    }
)

/**
 * The frog grows with stage (1..7), takes its colour from variant, its mouth from mood, wears a
 * crown when premium and carries one dot per accessory (at most three).
 */
@Composable
fun FrogScene(
    accessories: List<String>,
    premium: Boolean,
    variant: Int,
    mood: FrogMood,
    stage: Int,
    modifier: Modifier,
    onTap: () -> Unit,
    onSay: (String) -> Unit,
) {
    Canvas(modifier = modifier.pointerInput(mood) {
        detectTapGestures { onTap(); onSay(frogLine(mood)) }
    }) {
        val body = frogColors[variant.coerceIn(0, frogColors.lastIndex)]
        val r = size.minDimension * (0.22f + 0.03f * stage.coerceIn(1, 7))
        val c = Offset(size.width / 2f, size.height - r * 0.95f)
        drawOval(body, Offset(c.x - r, c.y - r * 0.8f), Size(r * 2f, r * 1.6f))
        // Eyes on top of the head.
        for (side in listOf(-1f, 1f)) {
            val eye = Offset(c.x + side * r * 0.5f, c.y - r * 0.75f)
            drawCircle(body, r * 0.3f, eye)
            drawCircle(Color.White, r * 0.2f, eye)
            drawCircle(Color.Black, if (mood == FrogMood.IDLE) r * 0.05f else r * 0.1f, eye)
        }
        // The mouth bends up for good moods and down for bad ones.
        val bend = when (mood) { FrogMood.GREAT -> 0.35f; FrogMood.GOOD -> 0.2f; FrogMood.MEH, FrogMood.IDLE -> 0f; FrogMood.BAD -> -0.25f }
        val mouthW = r * 0.8f
        val path = androidx.compose.ui.graphics.Path().apply {
            moveTo(c.x - mouthW / 2f, c.y - r * 0.1f)
            quadraticTo(c.x, c.y - r * 0.1f + bend * r, c.x + mouthW / 2f, c.y - r * 0.1f)
        }
        drawPath(path, Color(0xFF1B3A20), style = Stroke(width = r * 0.06f))
        if (premium) {
            val top = c.y - r * 1.05f
            val crown = androidx.compose.ui.graphics.Path().apply {
                moveTo(c.x - r * 0.3f, top); lineTo(c.x - r * 0.3f, top - r * 0.25f); lineTo(c.x - r * 0.15f, top - r * 0.12f)
                lineTo(c.x, top - r * 0.3f); lineTo(c.x + r * 0.15f, top - r * 0.12f); lineTo(c.x + r * 0.3f, top - r * 0.25f)
                lineTo(c.x + r * 0.3f, top); close()
            }
            drawPath(crown, Color(0xFFFFC83D))
        }
        accessories.take(3).forEachIndexed { i, _ ->
            drawCircle(goalColors[i], r * 0.12f, Offset(c.x + (i - 1) * r * 0.4f, c.y + r * 0.45f))
        }
    }
}

/** A burst of count confetti pieces flying out from origin (fractions of the size). */
@Composable
fun Confetti(modifier: Modifier, origin: Offset, count: Int) {
    val progress = remember { Animatable(0f) }
    val pieces = remember(count) {
        List(count) { Triple(Random.nextFloat() * 6.2832f, 0.4f + Random.nextFloat() * 0.6f, goalColors[it % goalColors.size]) }
    }
    LaunchedEffect(Unit) { progress.animateTo(1f, tween(1200, easing = LinearEasing)) }
    Canvas(modifier = modifier) {
        val t = progress.value
        if (t >= 1f) return@Canvas
        val start = Offset(size.width * origin.x, size.height * origin.y)
        val reach = size.minDimension * 0.6f
        for ((angle, speed, color) in pieces) {
            val d = reach * speed * t
            val p = Offset(start.x + cos(angle) * d, start.y + sin(angle) * d + size.height * 0.3f * t * t)
            drawCircle(color.copy(alpha = 1f - t), 5f, p)
        }
    }
}

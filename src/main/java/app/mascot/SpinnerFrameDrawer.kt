/*
 * Renders one frame of the mascot scene and, along the way, records hit areas: the mascot's bounds
 * go in rects[0], and one square per goal icon goes in trail, which is cleared and refilled on
 * every call. Mood comes from progress and sets the aura color, stars, hops and lowered icons.
 * Looping motion comes from wave, and shake, phase and the per-icon animatables add offsets.
 * Layers are drawn back to front (aura, sparkles, mascot, then at most three icons), all sized in
 * unit, one hundredth of the height.
 */
package app.mascot

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import app.settings.FocusPrefs
import app.settings.Goal
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** Draws the mascot scene: aura, stars, mascot and floating goal icons. */
class SpinnerFrameDrawer(
    val shake: Animatable<Float, AnimationVector1D>,
    val rects: Array<Rect?>,
    val entries: List<Goal>,
    val trail: ArrayList<Rect>,
    val progress: State<Float>,
    val wave: State<Float>,
    val highlight: Boolean,
    val index: Int,
    val phase: Animatable<Float, AnimationVector1D>,
    val count: Int,
    val animatables: List<Animatable<Float, AnimationVector1D>>
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        val w = scope.size.width
        val h = scope.size.height
        val unit = h / 100f
        val centerX = w / 2f
        val emotionBoost = progress.value

        // background aura
        val theme = when {
            // The first matching threshold wins: a boost of 0.5 fails > 0.7 and takes the second
            // color, and anything at or below -0.6 gets the last.
            emotionBoost > 0.7f -> Color(0xFF34C374)
            emotionBoost > 0.1f -> Color(0xFF8FA3FF)
            emotionBoost > -0.6f -> Color(0xFFE9963A)
            else -> Color(0xFF6D7B91)
        }
        val aura = listOf(theme.copy(alpha = 0.22f), Color.Transparent)
        val auraBrush = Brush.radialGradient(
            aura,
            Offset(centerX, h * 0.55f),
            h * 0.5f
        )
        scope.drawCircle(auraBrush, h * 0.5f, Offset(centerX, h * 0.55f))

        // stars in ecstatic mode
        if (emotionBoost > 0.75f) {
            // Stars fade in over the top quarter of the range: a boost of 0.875 gives (0.125 /
            // 0.25) = 0.5.
            val twinkle = ((emotionBoost - 0.75f) / 0.25f).coerceIn(0f, 1f)
            repeat(7) { starIndex ->
                val fraction = starIndex.toFloat()
                // Seven stars sit at equal angles on a ring that turns with wave; the center
                // computed below stretches that ring 1.25 times wide and 0.85 times tall.
                val angle = wave.value * 0.6f + fraction / 7f * 2f * PI.toFloat()
                val radius = (sin(wave.value * 2f * PI.toFloat() * 2 + fraction) * 0.05f + 0.36f) * h
                val center = Offset(
                    cos(angle) * radius * 1.25f + centerX,
                    sin(angle) * radius * 0.85f + h * 0.5f
                )
                val flicker = sin(1.7f * fraction + wave.value * 2f * PI.toFloat() * 3) * 0.5f + 0.5f
                // flicker runs from 0 to 1, so stars span 2.2 to 4.7 units across and alpha 0.35
                // to 1 before twinkle scales it.
                val size = (2.5f * flicker + 2.2f) * unit
                val color = MascotRenderer.accent.copy(alpha = (flicker * 0.65f + 0.35f) * twinkle)
                val xCenter = center.x
                val yCenter = center.y
                // four-pointed sparkle made of curves bent towards the center
                val path = Path()
                path.moveTo(xCenter, yCenter - size)
                path.quadraticBezierTo(xCenter, yCenter, xCenter + size, yCenter)
                path.quadraticBezierTo(xCenter, yCenter, xCenter, yCenter + size)
                path.quadraticBezierTo(xCenter, yCenter, xCenter - size, yCenter)
                path.quadraticBezierTo(xCenter, yCenter, xCenter, yCenter - size)
                path.close()
                scope.drawPath(path, color)
            }
        }

        // mascot
        val floatBob = sin(wave.value * 2f * PI.toFloat() * 2f) * 1.2f * unit
        // Above 0.85 the mascot hops: the negated absolute sine only ever lifts it and never
        // pushes it below its rest position.
        val crownBob = if (emotionBoost > 0.85f) -abs(sin(wave.value * 2f * PI.toFloat() * 2f)) * 3.5f * unit else 0f
        val shakeOffset = -shake.value * 16f * unit
        val mascotSize = 0.86f * h / 100f
        val top = h * 0.07f
        // mascotSize is 0.86 units, so with h = 500 it is 4.3 px, and this offset centers a
        // 100-mascot-unit (430 px) box on centerX.
        val offsetX = centerX - 50f * mascotSize
        val offsetY = floatBob + top + crownBob + shakeOffset
        scope.translate(offsetX, offsetY) {
            val mascotColor = Color(FocusPrefs.colorPalette[index.coerceIn(0, 3)])
            // With no goals, the accent color falls back to Goal.FITNESS.
            val dominant = MascotRenderer.goalColor(entries.firstOrNull() ?: Goal.FITNESS)
            MascotRenderer.drawMascot(
                scope,
                mascotSize,
                highlight,
                mascotColor,
                dominant,
                emotionBoost,
                wave.value,
                phase.value,
                count,
                entries,
                false
            )
        }
        // The hit box is 44 mascot units wide and 96 tall from top; it leaves out bob, hop and
        // shake, so it stays put while the drawing moves.
        val mascotRect = Rect(
            centerX - 22f * mascotSize,
            top,
            centerX + 22f * mascotSize,
            mascotSize * 96f + top
        )
        // rects needs at least one slot; slot 0 is overwritten every frame.
        rects[0] = mascotRect

        // floating goal icons
        val positions = when (entries.size) {
            1 -> listOf(Offset(0.33f, 0.55f))
            2 -> listOf(Offset(-0.33f, 0.42f), Offset(0.33f, 0.50f))
            else -> listOf(
                Offset(-0.34f, 0.30f),
                Offset(0.34f, 0.44f),
                Offset(-0.31f, 0.75f)
            )
        }
        val iconSize = minOf(w * 0.20f, h * 0.27f)
        trail.clear()
        // At most three icons are drawn, and each size-specific list has one offset per icon
        // drawn, so positions[iconIndex] stays in range.
        entries.take(3).forEachIndexed { iconIndex, goal ->
            val base = positions[iconIndex]
            val phaseOffset = iconIndex * 0.27f
            val floatOffset = sin((wave.value + phaseOffset) * 2f * PI.toFloat()) * 2.6f * unit
            val localCrown = if (emotionBoost > 0.85f) -abs(sin((wave.value * 2f + phaseOffset) * 2f * PI.toFloat())) * 4f * unit else 0f
            // A low mood lowers the icons: a boost of -0.5 drops them 3 units.
            val darkNudge = if (emotionBoost < 0f) -emotionBoost * 6f * unit else 0f
            // An icon without a matching animatable gets no flick, so the list may be shorter than
            // entries.
            val flick = -(animatables.getOrNull(iconIndex)?.value ?: 0f) * 14f * unit
            val center = Offset(
                base.x * w + centerX,
                base.y * h + floatOffset + localCrown + darkNudge + flick
            )
            // Left-side icons get the angle mirrored; a negative mood swaps the wobble for a fixed
            // lean of 14 degrees per unit of boost.
            val tilt = when {
                emotionBoost < 0f -> emotionBoost * 14f
                else -> sin((wave.value + phaseOffset) * 2f * PI.toFloat()) * 5f
            } * if (base.x < 0f) -1f else 1f
            scope.rotate(tilt, center) {
                translate(center.x, center.y) {
                    MascotRenderer.drawGoalIcon(
                        scope,
                        goal,
                        iconSize,
                        emotionBoost,
                        wave.value + phaseOffset,
                        phase.value
                    )
                }
            }
            // The hit square is axis-aligned around center, so it ignores the tilt.
            trail.add(
                Rect(
                    center.x - iconSize / 2f,
                    center.y - iconSize / 2f,
                    center.x + iconSize / 2f,
                    center.y + iconSize / 2f
                )
            )
        }
    }
}

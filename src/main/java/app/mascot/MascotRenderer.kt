/*
 * Draws the user's character and the goal badges around it. The character is drawn in a box 100
 * units tall (unit = px per unit), about 44 units wide around x = 50: skin from the chosen swatch,
 * long hair for the girl, the outfit in the goal colour, a face whose mouth follows the mood
 * (-1 sad .. 1 happy) and arms that wave with the animation. The composables host the drawers of
 * this package in a Canvas.
 */
package app.mascot

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import app.settings.BlockMode
import app.settings.Goal
import kotlin.math.PI
import kotlin.math.sin

object MascotRenderer {
    /** Sparkles and highlights. */
    val accent = Color(0xFFF5B82E)

    private val hairColor = Color(0xFF4A2E1F)
    private val legColor = Color(0xFF2B2D42)
    private val faceColor = Color(0xFF2B1D1A)

    /** The colour of a goal, used for its badge and the character's outfit. */
    fun goalColor(goal: Goal): Long = when (goal) {
        Goal.FITNESS -> 0xFFFF8A3D
        Goal.STUDY -> 0xFF4C7DFF
        Goal.SLEEP -> 0xFF8A5CFF
        Goal.WORK -> 0xFF2FBF71
        Goal.FAMILY -> 0xFFFF5A4F
        Goal.STRESS -> 0xFF5B5BD6
        Goal.CREATIVE -> 0xFFF5B82E
    }

    /** The outfit colour for a goal. */
    fun outfitFor(goal: Goal): Long = goalColor(goal)

    private fun mood(mode: BlockMode): Float = when (mode) {
        BlockMode.GREAT -> 0.9f
        BlockMode.GOOD -> 0.4f
        BlockMode.MEH -> -0.3f
        BlockMode.BAD -> -0.8f
        BlockMode.EMPTY -> 0f
    }

    /**
     * The character. [girl] adds long hair, [outfit] is a packed colour, [mood] bends the mouth
     * and raises the arms, [wave] (0..1, looping) moves the arms and blinks, [shake] tilts the
     * head, [badges] goal dots are pinned on the shirt, [shadow] adds a ground shadow.
     */
    fun drawMascot(
        scope: DrawScope, unit: Float, girl: Boolean, skin: Color, outfit: Long, mood: Float,
        wave: Float, shake: Float, badges: Int, goals: List<Goal>, shadow: Boolean,
    ) = with(scope) {
        fun p(x: Float, y: Float) = Offset(x * unit, y * unit)
        fun s(w: Float, h: Float) = Size(w * unit, h * unit)
        val shirt = Color(outfit)
        if (shadow) drawOval(Color.Black.copy(alpha = 0.18f), p(30f, 92f), s(40f, 6f))
        // legs
        drawRoundRect(legColor, p(39f, 76f), s(9f, 19f), CornerRadius(4f * unit))
        drawRoundRect(legColor, p(52f, 76f), s(9f, 19f), CornerRadius(4f * unit))
        // arms: raised when happy, swinging with the loop
        val swing = sin(wave * 2f * PI.toFloat() * 2f) * 10f
        val lift = if (mood > 0.6f) -120f else -10f
        rotate(lift + swing, p(33f, 54f)) { drawRoundRect(skin, p(29f, 52f), s(7f, 22f), CornerRadius(3.5f * unit)) }
        rotate(-lift - swing, p(67f, 54f)) { drawRoundRect(skin, p(64f, 52f), s(7f, 22f), CornerRadius(3.5f * unit)) }
        // long hair behind the head
        if (girl) drawRoundRect(hairColor, p(30f, 14f), s(40f, 44f), CornerRadius(16f * unit))
        // shirt with goal badges
        drawRoundRect(shirt, p(32f, 48f), s(36f, 32f), CornerRadius(10f * unit))
        goals.take(badges.coerceAtLeast(0)).forEachIndexed { i, goal ->
            drawCircle(Color(goalColor(goal)).copy(alpha = 0.9f), 2.6f * unit, p(57f - i * 6f, 58f))
            drawCircle(Color.White, 2.6f * unit, p(57f - i * 6f, 58f), style = Stroke(0.8f * unit))
        }
        // head, tilted by the shake
        rotate(shake * 12f, p(50f, 46f)) {
            drawCircle(skin, 18f * unit, p(50f, 30f))
            // hair on top
            drawArc(hairColor, 180f, 180f, true, p(32f, 11f), s(36f, 22f))
            // eyes (closed for a moment each loop)
            val blink = (wave * 3f) % 1f < 0.05f
            for (x in listOf(43.5f, 56.5f)) {
                if (blink) drawLine(faceColor, p(x - 2f, 31f), p(x + 2f, 31f), 1.2f * unit, StrokeCap.Round)
                else drawCircle(faceColor, 2.2f * unit, p(x, 31f))
            }
            // cheeks when happy
            if (mood > 0.3f) {
                drawCircle(Color(0xFFFF8A8A).copy(alpha = 0.4f), 2.8f * unit, p(40f, 37f))
                drawCircle(Color(0xFFFF8A8A).copy(alpha = 0.4f), 2.8f * unit, p(60f, 37f))
            }
            // mouth: the control point moves down for a smile and up for a frown
            val mouth = Path().apply {
                moveTo(44f * unit, 39f * unit)
                quadraticBezierTo(50f * unit, (39f + mood.coerceIn(-1f, 1f) * 6f) * unit, 56f * unit, 39f * unit)
            }
            drawPath(mouth, faceColor, style = Stroke(1.3f * unit, cap = StrokeCap.Round))
        }
    }

    /** A goal's own little figure: its badge, bobbing with [t], centred on the origin. */
    fun drawGoalMascot(scope: DrawScope, goal: Goal, size: Float, scale: Float, t: Float, phase: Float) {
        val squash = 1f + sin(t * 2f * PI.toFloat() * 2f) * 0.03f
        drawBadge(scope, goal, size * scale * squash, 1f, phase)
    }

    /** A goal badge centred on the origin; a low [mood] greys it. */
    fun drawGoalIcon(scope: DrawScope, goal: Goal, size: Float, mood: Float, t: Float, phase: Float) {
        drawBadge(scope, goal, size, if (mood < 0f) 0.55f else 1f, phase + sin(t * 2f * PI.toFloat()) * 0.05f)
    }

    private fun drawBadge(scope: DrawScope, goal: Goal, size: Float, alpha: Float, tilt: Float) = with(scope) {
        val r = size / 2f
        val color = Color(goalColor(goal))
        rotate(tilt * 20f, Offset.Zero) {
            drawCircle(color.copy(alpha = alpha), r, Offset.Zero)
            drawCircle(Color.White.copy(alpha = 0.35f * alpha), r, Offset.Zero, style = Stroke(r * 0.08f))
            val w = Color.White.copy(alpha = alpha)
            val u = r / 10f
            when (goal) {
                // dumbbell
                Goal.FITNESS -> {
                    drawRect(w, Offset(-5f * u, -0.8f * u), Size(10f * u, 1.6f * u))
                    drawRoundRect(w, Offset(-6.5f * u, -3.5f * u), Size(2.5f * u, 7f * u), CornerRadius(u))
                    drawRoundRect(w, Offset(4f * u, -3.5f * u), Size(2.5f * u, 7f * u), CornerRadius(u))
                }
                // open book
                Goal.STUDY -> {
                    drawRoundRect(w, Offset(-5.5f * u, -4f * u), Size(5f * u, 8f * u), CornerRadius(u))
                    drawRoundRect(w, Offset(0.5f * u, -4f * u), Size(5f * u, 8f * u), CornerRadius(u))
                }
                // crescent moon
                Goal.SLEEP -> {
                    drawCircle(w, 5f * u, Offset.Zero)
                    drawCircle(color, 4.5f * u, Offset(2.5f * u, -2f * u))
                }
                // briefcase
                Goal.WORK -> {
                    drawRoundRect(w, Offset(-5.5f * u, -2.5f * u), Size(11f * u, 7f * u), CornerRadius(u))
                    drawRoundRect(w, Offset(-2f * u, -5f * u), Size(4f * u, 3f * u), CornerRadius(u), style = Stroke(u))
                }
                // heart
                Goal.FAMILY -> {
                    val heart = Path().apply {
                        moveTo(0f, 5f * u)
                        cubicTo(-7f * u, 0f, -4f * u, -6f * u, 0f, -2.5f * u)
                        cubicTo(4f * u, -6f * u, 7f * u, 0f, 0f, 5f * u)
                        close()
                    }
                    drawPath(heart, w)
                }
                // leaf
                Goal.STRESS -> rotate(-35f, Offset.Zero) { drawOval(w, Offset(-2.8f * u, -5.5f * u), Size(5.6f * u, 11f * u)) }
                // music note
                Goal.CREATIVE -> {
                    drawCircle(w, 2.2f * u, Offset(-1.5f * u, 3f * u))
                    drawLine(w, Offset(0.5f * u, 3f * u), Offset(0.5f * u, -5f * u), 1.2f * u)
                    drawLine(w, Offset(0.5f * u, -5f * u), Offset(4f * u, -3f * u), 1.2f * u, StrokeCap.Round)
                }
            }
        }
    }

    @Composable
    private fun loop(animate: Boolean, millis: Int): State<Float> {
        if (!animate) return remember { mutableFloatStateOf(0f) }
        val transition = rememberInfiniteTransition(label = "mascot")
        return transition.animateFloat(0f, 1f, infiniteRepeatable(tween(millis, easing = LinearEasing), RepeatMode.Restart), label = "loop")
    }

    /** A goal's figure in a [size] dp square; it hops while [isActive]. */
    @Composable
    fun renderGoalItem(goal: Goal, mode: BlockMode, size: Int, isActive: Boolean) {
        val animation = loop(isActive, 1600)
        Canvas(Modifier.size(size.dp), onDraw = WaveDrawer(isActive, animation, goal, if (mode == BlockMode.GREAT) 1f else 0.9f))
    }

    /** The character for the person choice: [girl], [skin] swatch, [outfit] colour; it bobs while [selected]. */
    @Composable
    fun renderPerson(girl: Boolean, skin: Int, outfit: Long, modifier: Modifier, selected: Boolean) {
        val animation = loop(selected, 2400)
        Canvas(modifier, onDraw = RotatingDotsDrawer(animation, girl, skin, outfit, selected))
    }

    /** The character among its goal badges; the scene's mood follows [mood]. [animate] is the callers' flag for the
     *  character (CharacterIntro passes the person choice, true for the girl): it picks the figure and runs the loop. */
    @Composable
    fun renderGoals(goals: List<Goal>, animate: Boolean, skin: Int, mood: BlockMode, avatarScale: Int, modifier: Modifier) {
        val wave = loop(animate, 4000)
        val progress = animateFloatAsState(mood(mood), tween(600), label = "mood")
        val shake = remember { Animatable(0f) }
        val phase = remember { Animatable(0f) }
        val rects = remember { arrayOfNulls<Rect>(1) }
        val trail = remember { ArrayList<Rect>() }
        val bounces = remember(goals.size) { List(goals.size) { Animatable(0f) } }
        val view = LocalView.current
        val scope = rememberCoroutineScope()
        // A tap on a goal badge bounces it, a tap on the character makes it hop (the drawer keeps the hit rects).
        val taps = Modifier.pointerInput(goals) { SpinnerRenderJob(this, trail, view, scope, {}, goals, rects, {}, bounces, shake) }
        Canvas(modifier.then(taps), onDraw = SpinnerFrameDrawer(shake, rects, goals, trail, progress, wave, animate, skin, phase, avatarScale, bounces))
    }
}


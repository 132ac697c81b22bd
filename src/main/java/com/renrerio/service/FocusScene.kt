/*
 * Renders the breathing-exercise label, switching between the Polish words for inhale and exhale.
 */
/*
 * Draws the full-screen focus scene in Compose: a breathing, glowing orb over a starry gradient,
 * with a duration picker before a session and a running clock with exit options during one.
 * FocusScene owns all animation state: an infinite transition with an 8 s breath and a 90 s spin,
 * plus the one-shot flash and reveal used when starting. It passes derived values down to
 * drawGlow, FocusOrb and the two bottom panels. The caller owns the session data, supplying
 * isActive, minutes and elapsedMs and receiving every change through callbacks. SetupPart and
 * LockedPart are swapped on isActive, and onStart fires only after the start flash has covered the
 * screen.
 */
package com.renrerio.service

import android.view.View
import android.view.HapticFeedbackConstants
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random
import kotlinx.coroutines.launch

/*
 * Ekran skupienia: przed startem wybór czasu, po starcie odliczanie
 * i wyjście tylko przez prośbę albo dozwolone apki.
 */

private val SkyTop = Color(0xFF2B1F63) // głębia nocy
private val SkyBottom = Color(0xFF120C2E)
private val Glow = Color(0xFF9B7BFF) // nagrzane serce gwiazdy
private val Violet = Color(0xFF5B3FD0)

/**
 * Preset chip values in minutes. Each lies inside the 5 to 240 range that the minus and plus
 * buttons clamp to, so the chips and steppers share one range.
 */
private val QuickMinutes = listOf(15, 30, 60, 120, 240)

@Composable
fun FocusScene(
    isActive: Boolean,
    minutes: Int,
    onMinutesChange: (Int) -> Unit,
    elapsedMs: Long,
    allowedAppsOnly: Boolean,
    onStart: () -> Unit,
    onCancel: () -> Unit,
    onAsk: () -> Unit,
    onUseAllowedApps: () -> Unit,
) {
    // The view is passed to hapticTick when a start is triggered. The scope runs the start
    // animation so it can suspend across several animate calls.
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    // Efekt przy starcie: błysk + rozejście koła (jak celowe włączenie czegoś).
    val flash = remember { Animatable(0f) }
    // flash is the alpha of the start overlay and reveal is its radius as a fraction of the screen
    // diagonal. Both rest at 0 between starts.
    val reveal = remember { Animatable(0f) }
    var busy by remember { mutableStateOf(false) }
    // The orb area's centre in root coordinates, written after each layout. It stays Unspecified
    // until the first layout pass, which is why the flash overlay keeps a fallback origin.
    var orbCenter by remember { mutableStateOf(Offset.Unspecified) }

    // Bezczynna animacja: oddech gwiazdy (8 s) i powolny obrót pierścieni (90 s).
    val transition = rememberInfiniteTransition(label = "focus")
    val breath by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(8000, easing = LinearEasing)),
        label = "breath",
    )
    val spin by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(90000, easing = LinearEasing)),
        label = "spin",
    )

    // 0 → 1 → 0 w ciągu jednego cyklu oddechu, miękko przez cosinus.
    val pulse = (1f - cos((if (breath < 0.5f) breath else 1f - breath) * 2f * PI.toFloat())) / 2f
    // True during the first half of each 8 s cycle, so the caption flips every 4 s. It flips
    // exactly when pulse peaks at 1.
    val inhale = breath < 0.5f

    // Stałe rozłożenie drobin (stałe ziarno), żeby nie skakały między kompozycjami.
    val particles = remember {
        val rnd = Random(7)
        // Each triple is (x, y, s) in [0, 1). x and y are fractions of the canvas size, and s sets
        // both a particle's size and its twinkle phase.
        List(46) { Triple(rnd.nextFloat(), rnd.nextFloat(), rnd.nextFloat()) }
    }

    // Blokuje ponowny start, dopóki trwa animacja startu.
    fun start() {
        // busy is also passed to SetupPart to disable the start button. This early return still
        // covers a second call that arrives before recomposition applies that.
        if (busy) return
        busy = true
        hapticTick(view)
        scope.launch {
            // Ordering matters here. The overlay appears at full alpha at once, the circle grows
            // over 800 ms, and only then is onStart called. The switch to the locked panel
            // therefore happens under a fully covered screen. The flash then fades over 700 ms,
            // and reveal is reset only after the fade, so the circle never visibly shrinks.
            flash.snapTo(1f)
            reveal.animateTo(1f, tween(800, easing = FastOutSlowInEasing))
            onStart()
            flash.animateTo(0f, tween(700))
            reveal.snapTo(0f)
            busy = false
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(SkyTop, SkyBottom))),
    ) {
        // Migoczące drobiny w górnych trzech czwartych ekranu.
        Canvas(Modifier.fillMaxSize()) {
            for ((x, y, s) in particles) {
                drawCircle(
                    Color.White.copy(
                        alpha = (cos((breath + s) * 2f * PI.toFloat()) + 1f) / 2f * 0.45f + 0.15f,
                    ),
                    (s * 1.4f + 1f).dp.toPx(),
                    Offset(size.width * x, size.height * y * 0.75f),
                )
            }
        }
        Column(
            Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp),
            ) {
                // The close button exists only before a session starts. Once isActive is true, the
                // only ways out are the ask and allowed-apps actions in LockedPart.
                if (!isActive) {
                    Box(
                        Modifier
                            .align(Alignment.CenterStart)
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.1f))
                            .clickableScaled(scale = 0.9f, onClick = onCancel),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Default.Close,
                            null,
                            Modifier.size(20.dp),
                            tint = Color.White,
                        )
                    }
                }
                Text(
                    "Skupienie",
                    Modifier.align(Alignment.Center),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .onGloballyPositioned { orbCenter = it.boundsInRoot().center },
                contentAlignment = Alignment.Center,
            ) {
                Canvas(Modifier.fillMaxSize()) { drawGlow(pulse, spin) }
                // The glow canvas fills the whole weighted box, so its rings can reach beyond the
                // fixed 190 dp orb drawn on top.
                FocusOrb(pulse, Modifier.size(190.dp))
            }

            // Keyed on inhale rather than breath, so the word changes only twice per cycle. The
            // fade-in is delayed 350 ms so the outgoing word has finished fading first.
            AnimatedContent(
                targetState = inhale,
                transitionSpec = { fadeIn(tween(450, delayMillis = 350)) togetherWith fadeOut(tween(350)) },
                label = "breathWord",
            ) { inhaling ->
                Text(
                    if (inhaling) "Wdech" else "Wydech",
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 16.sp,
                )
            }
            Spacer(Modifier.height(18.dp))

            if (isActive) {
                LockedPart(elapsedMs, allowedAppsOnly, onAsk, onUseAllowedApps)
            } else {
                // start is wrapped in a lambda because it is a local function. SetupPart receives
                // only a plain callback.
                SetupPart(minutes, onMinutesChange, busy, { start() }, onCancel)
            }
        }

        // Błysk "włączenia" rozchodzący się okręgiem od środka gwiazdy.
        if (flash.value > 0f) {
            Canvas(Modifier.fillMaxSize()) {
                val origin = if (orbCenter.isSpecified) {
                    orbCenter
                } else {
                    // Fallback origin, horizontally centred at a fixed fraction of the height,
                    // used only before orbCenter has been measured.
                    Offset(size.width / 2f, size.height * 0.42f)
                }
                // The diagonal is the farthest any point inside the canvas can be from the origin.
                // At reveal 1 the circle covers the whole screen wherever the orb sits.
                val maxR = hypot(size.width, size.height)
                drawCircle(
                    Color(0xFFC9B8FF).copy(alpha = flash.value),
                    reveal.value * maxR,
                    origin,
                )
            }
        }
    }
}

private fun DrawScope.drawGlow(pulse: Float, spin: Float) {
    val center = Offset(size.width / 2f, size.height / 2f)
    // Every radius here scales from 36% of the canvas's shorter side, so the glow fits both
    // portrait and landscape.
    val base = min(size.width, size.height) * 0.36f

    // Obracające się przerywane pierścienie wokół gwiazdy.
    rotate(spin, center) {
        // Four rings, i = 1 to 4. Radius grows from 1.23 × base to 2.07 × base. Alpha falls from
        // 0.125 to 0.05, so outer rings are fainter. Dashes are (3i + 4) dp long with gaps 1.8
        // times that, and the i × 13 px phase keeps the rings from lining up.
        for (i in 1 until 5) {
            val dash = (i * 3 + 4).dp.toPx()
            drawCircle(
                Color.White.copy(alpha = 0.05f + 0.025f * (4 - i)),
                base * (0.95f + 0.28f * i),
                center,
                style = Stroke(
                    width = 1.2.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, dash * 1.8f), i * 13f),
                ),
            )
        }
    }

    // The core radius breathes between 74% and 100% of base as pulse goes from 0 to 1. The halo is
    // drawn first at 1.5 × r and fades to transparent at its edge, so the solid disc and rim sit
    // on top of it.
    val r = base * (0.74f + 0.26f * pulse)
    drawCircle(
        Brush.radialGradient(listOf(Glow.copy(alpha = 0.55f), Color.Transparent), center, r * 1.5f),
        r * 1.5f,
        center,
    )
    drawCircle(Violet.copy(alpha = 0.45f), r, center)
    drawCircle(
        Color.White.copy(alpha = 0.22f + 0.2f * pulse),
        r,
        center,
        style = Stroke(2.dp.toPx()),
    )
}

@Composable
private fun LockedPart(
    elapsedMs: Long,
    allowedAppsOnly: Boolean,
    onAsk: () -> Unit,
    onUseAllowedApps: () -> Unit,
) {
    // elapsedMs is shown as given, counting up. No remaining time is derived here.
    Text(
        formatFocusClock(elapsedMs),
        color = Color.White,
        fontSize = 58.sp,
        fontWeight = FontWeight.Light,
        letterSpacing = (-1).sp,
    )
    Text(
        if (allowedAppsOnly) "Działają tylko wybrane apki" else "Telefon odpoczywa. Ty też.",
        color = Color.White.copy(alpha = 0.6f),
        fontSize = 14.sp,
    )
    Spacer(Modifier.height(24.dp))
    // The allowed-apps button and its spacer appear only in that mode. The ask-to-exit pill is
    // always shown.
    if (allowedAppsOnly) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(52.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.14f))
                .clickableScaled(scale = 0.97f, onClick = onUseAllowedApps),
            contentAlignment = Alignment.Center,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Apps, null, Modifier.size(18.dp), tint = Color.White)
                Spacer(Modifier.width(8.dp))
                Text(
                    "Dozwolone apki",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        Spacer(Modifier.height(10.dp))
    }
    Box(
        Modifier
            .clip(RoundedCornerShape(50))
            .border(1.dp, Color.White.copy(alpha = 0.25f), RoundedCornerShape(50))
            .clickableScaled(scale = 0.95f, onClick = onAsk)
            .padding(horizontal = 18.dp, vertical = 10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.Lock,
                null,
                Modifier.size(16.dp),
                tint = Color.White.copy(alpha = 0.8f),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "Poproś o wyjście",
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
    Spacer(Modifier.height(8.dp))
}

@Composable
private fun SetupPart(
    minutes: Int,
    onMinutesChange: (Int) -> Unit,
    isBusy: Boolean,
    onStart: () -> Unit,
    onCancel: () -> Unit,
) {
    // The step depends on the current value. For example, 55 plus 5 gives 60, and 60 plus 15 gives
    // 75. Going down, 60 minus 15 gives 45, and 45 minus 5 gives 40. Results are clamped to 5 to
    // 240, so pressing minus at 5 or plus at 240 sends the same value again.
    val step = if (minutes < 60) 5 else 15
    Row(verticalAlignment = Alignment.CenterVertically) {
        RoundButton(Icons.Default.Remove, { onMinutesChange(max(5, minutes - step)) })
        Text(
            formatFocusMinutes(minutes),
            Modifier.widthIn(min = 170.dp),
            color = Color.White,
            fontSize = 40.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center,
        )
        RoundButton(Icons.Default.Add, { onMinutesChange(min(240, minutes + step)) })
    }
    Spacer(Modifier.height(14.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Inside this lambda, min is the chip's value and shadows kotlin.math.min. A chip is
        // highlighted only on exact equality, so a value such as 45 highlights none.
        QuickMinutes.forEach { min ->
            val selected = min == minutes
            Box(
                Modifier
                    .clip(RoundedCornerShape(50))
                    .background(if (selected) Color.White else Color.White.copy(alpha = 0.1f))
                    .clickableScaled(scale = 0.92f) { onMinutesChange(min) }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                Text(
                    formatFocusMinutes(min),
                    color = if (selected) Violet else Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
    Spacer(Modifier.height(22.dp))
    Box(
        Modifier
            .fillMaxWidth()
            .height(58.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .clickableScaled(enabled = !isBusy, scale = 0.97f, onClick = onStart),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.PlayArrow, null, Modifier.size(22.dp), tint = Violet)
            Spacer(Modifier.width(8.dp))
            Text("Zacznij", color = Violet, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        }
    }
    Spacer(Modifier.height(10.dp))
    Text(
        "Wyjdziesz po tym czasie albo za zgodą partnera.",
        color = Color.White.copy(alpha = 0.55f),
        fontSize = 12.5.sp,
        textAlign = TextAlign.Center,
    )
    Spacer(Modifier.height(6.dp))
    Box(
        Modifier
            .clip(RoundedCornerShape(50))
            .clickableScaled(scale = 0.95f, onClick = onCancel)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text(
            "Anuluj",
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 14.sp,
        )
    }
}

@Composable
private fun RoundButton(icon: ImageVector, onClick: () -> Unit) {
    Box(
        Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.12f))
            .clickableScaled(scale = 0.88f, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, null, Modifier.size(22.dp), tint = Color.White)
    }
}

private fun formatFocusClock(ms: Long): String {
    // Integer division truncates partial seconds, and negative input becomes 0. For example,
    // 3,725,000 ms gives 3725 s, shown as "1:02:05". 65,000 ms gives "01:05". Hours appear only
    // once an hour has passed.
    val total = max(0L, ms / 1000)
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
}

private fun formatFocusMinutes(min: Int): String {
    // Whole hours and leftover minutes, with zero parts dropped. For example, 90 gives "1 h 30
    // min", 120 gives "2 h", and 45 gives "45 min". Input 0 falls to the last branch and gives "0
    // min".
    val h = min / 60
    val m = min % 60
    return when {
        h > 0 && m > 0 -> "$h h $m min"
        h > 0 -> "$h h"
        else -> "$m min"
    }
}

@Composable
private fun AnimatedContentScope.breathingLabelContent(isInhale: Boolean) {
    Text(
        text          = if (isInhale) "Wdech" else "Wydech",
        color         = Color.White.copy(alpha = 0.85f),
        fontSize      = 20.sp,
        fontWeight    = FontWeight.SemiBold,
        letterSpacing = 1.sp
    )
}

/** A short tick on the view, for the start of a session. */
private fun hapticTick(view: View) {
    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
}

/** Clickable without ripple that shrinks to [scale] while pressed. */
private fun Modifier.clickableScaled(enabled: Boolean = true, scale: Float, onClick: () -> Unit): Modifier = composed {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val s by animateFloatAsState(if (pressed && enabled) scale else 1f, label = "press")
    graphicsLayer { scaleX = s; scaleY = s }
        .clickable(interactionSource = source, indication = null, enabled = enabled, onClick = onClick)
}

/** The star at the centre of the scene: a soft white core that swells with [pulse]. */
@Composable
private fun FocusOrb(pulse: Float, modifier: Modifier) {
    Canvas(modifier) {
        val r = size.minDimension / 2f * (0.55f + 0.1f * pulse)
        drawCircle(Brush.radialGradient(listOf(Color.White, Glow, Violet.copy(alpha = 0f)), center, r), r, center)
        drawCircle(Color.White.copy(alpha = 0.6f + 0.4f * pulse), r * 0.22f, center)
    }
}

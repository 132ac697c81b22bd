/*
 * Compose pieces for the statistics home screen: a hero card with a sky, a frog scene and a usage
 * score, a swipeable daily summary under a period switcher, a per-app usage list, and small shared
 * parts such as stat cells, round icons and a streak button. The summary and the hero card compute
 * the same score, 100 minus 50 points per full daily limit used, clamped to 0..100. State lives in
 * remember or rememberSaveable slots inside each composable. Timed behaviour, such as the bubble
 * timeout, the detail auto-hide, the confetti pulse and the bar fills, runs in LaunchedEffect
 * blocks keyed on counters or values, so changing the key cancels the running timer and starts a
 * new one. Callers pass in NudgeUiState and the profile and get user actions back through
 * callbacks.
 */
package app.focus

import android.content.pm.PackageManager
import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Insights
import androidx.compose.material.icons.rounded.LocalFireDepartment
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import app.focus.data.FrogMood
import app.focus.data.FrogProfile
import app.focus.data.WinsRepository
import app.focus.frog.Confetti
import app.focus.frog.FrogScene
import app.focus.i18n.Localizer
import app.focus.premium.TopUpButton
import app.focus.premium.reduceMotion
import app.theme.DisplayFontFamily as displayFont
import app.theme.AppTheme.isDark as isNightMode
import app.theme.appColors as palette
import app.ui.AnimatedNumber as AnimatedCounter
import app.ui.bounceClick
import app.ui.cardSurface
import app.ui.ViewHelpers.feedback as performTick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Orange used for the scrolling-time stat and for the bars of blocked apps.
 */
internal val STREAK_COLOR = Color(0xFFFF8A3D)
// Height of the header row above the frog scene.
private val smallSpacing = 64.dp
// Height of the frog scene.
private val largeSpacing = 232.dp
/**
 * Three period labels; their count sets the pill's segment width and the upper bound that
 * selectPeriod clamps to.
 */
private val periodLabels = listOf("Dzi\u015b", "Tydzie\u0144", "Miesi\u0105c")

/**
 * Records a bubble pick in two places: the first state drives visibility and is cleared by a
 * timeout, while the second keeps the text, so the exit animation still has something to show
 * after the first goes null. Incrementing the counter changes the key of the effect that waits on
 * it, so picking the same text twice still restarts the timeout instead of letting the earlier one
 * expire early.
 */
fun recordPick(stateA: MutableState<String?>, stateB: MutableState<String>, counter: MutableIntState, pick: String){
    stateA.value = pick
    stateB.value = pick
    counter.intValue = counter.intValue + 1
}

/**
 * Shows whole hours plus the remainder once minutes reach 60, so 125 gives "2h 5m" and 60 gives
 * "1h 0m"; below that it uses the minute form, so 45 gives "45 min".
 */
fun formatDuration(minutes: Int): String =
    if (minutes >= 60) "${minutes / 60}h ${minutes % 60}m" else "$minutes min"

/**
 * Streaks of 0 and 1 get the first-win sentence; larger values are put into the text before
 * translation, so the string handed to Localizer differs for each streak value.
 */
fun streakMessage(streak: Int): String =
    Localizer.translate(
        if (streak <= 1) "Brawo! Pierwsza wygrana ze scrollowaniem dzi\u015b."
        else "Brawo! To dzi\u015b Twoja $streak. wygrana ze scrollowaniem."
    )

/**
 * Two-line stat cell with a large value in the given color over a small muted label; the summary
 * row passes weighted modifiers so the three cells share the width equally.
 */
@Composable
private fun showStat(value: String, label: String, color: Color, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(
            text = value,
            color = color,
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = displayFont,
        )
        Text(
            text = label,
            color = palette().textMuted,
            fontSize = 12.sp,
        )
    }
}

/**
 * Card for the selected period showing score, scrolling time and wins, plus a verdict line chosen
 * by whether usage is within the limit; the whole card is one click target.
 */
@Composable
fun showDailySummary(
    state: NudgeUiState,
    modifier: Modifier,
    onOpenStreak: () -> Unit,
) {
    val context = LocalContext.current
    // Read once when this composable first enters composition; the remember has no key, so later
    // repository changes are not picked up while it stays composed.
    val wins = remember { WinsRepository.winsToday(context) }
    val limit = state.limitMinutes
    val used = state.usedMinutes
    // Usage exactly equal to the limit still counts as within it.
    val withinLimit = used <= limit
    Column(
        modifier = modifier
            .fillMaxWidth()
            .cardSurface(cornerRadius = 24.dp)
            .bounceClick(pressedScale = 0.98f, onClick = onOpenStreak)
            .padding(horizontal = 20.dp, vertical = 16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Rounded.Insights,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF8A5CFF),
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Podsumowanie dnia",
                color = palette().textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.W600,
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        Row(modifier = Modifier.fillMaxWidth()) {
            // The score loses 50 points per full limit used: with limit 60, used 30 gives 75, used
            // 60 gives 50, used 120 gives 0, and anything beyond clamps to 0. max(limit, 1) keeps
            // a zero limit from dividing by zero, so a zero limit gives 50 at one minute and 0
            // from two minutes on.
            val score = (100f - used * 50f / max(limit, 1)).roundToInt().coerceIn(0, 100)
            showStat("$score%", "Wynik", scoreColor(score), Modifier.weight(1f))
            showStat(formatDuration(used), "Scrollowanie", STREAK_COLOR, Modifier.weight(1f))
            showStat(wins.toString(), "Wygrane", winsColor, Modifier.weight(1f))
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = if (withinLimit) "Dzie\u0144 w limicie. Wytrzymaj do p\u00f3\u0142nocy, a passa uro\u015bnie."
            else "Dzi\u015b ponad limit. Jutro nowy dzie\u0144 i nowa szansa.",
            color = palette().textPrimary,
            fontSize = 14.sp,
            lineHeight = 19.sp,
        )
    }
}

/** Drifting sky gradient drawn behind the frog scene. */
@Composable
fun showSky(tint: Color, height: Dp, modifier: Modifier) {
    val background = palette().background
    val dark = isNightMode()
    // One pass takes 120 seconds with linear easing, and infiniteRepeatable restarts from 0 by
    // default, so the glow crosses from the left edge to the right and then jumps back.
    val drift = rememberInfiniteTransition(label = "sky").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(120000, easing = LinearEasing)),
        label = "drift",
    )
    Canvas(modifier = modifier) {
        val skyHeight = height.toPx()
        // The gradient spans the given height, not the canvas height, and clamps beyond it, so any
        // canvas area below it is the plain background color; night mode uses a fainter tint
        // (alpha 0.35 instead of 0.5).
        drawRect(
            brush = Brush.verticalGradient(
                colors = listOf(tint.copy(alpha = if (dark) 0.35f else 0.5f), background),
                startY = 0f,
                endY = skyHeight,
            ),
        )
        // Soft glow whose center x follows the drift value from 0 to the full width, fixed at 30%
        // of the sky height.
        drawCircle(
            color = tint.copy(alpha = 0.15f),
            radius = size.width * 0.35f,
            center = Offset(size.width * drift.value, skyHeight * 0.3f),
        )
    }
}

/** Period switcher with a swipeable content area. */
@Composable
fun showPeriodStats(
    state: NudgeUiState?,
    modifier: Modifier = Modifier,
    onOpenStats: () -> Unit,
    onPeriodA: () -> Unit,
    onPeriodB: () -> Unit,
) {
    // Selected period index 0..2, saved across configuration changes; every change goes through
    // selectPeriod, so the index stays clamped and each change gives haptic feedback.
    val counter = rememberSaveable { mutableIntStateOf(0) }
    val view = LocalView.current
    Column(modifier = modifier.fillMaxWidth()) {
        showPeriodPill(period = counter.intValue, onPick = { selectPeriod(view, counter, it) })
        Spacer(modifier = Modifier.height(10.dp))
        // A swipe must travel at least 48 dp before it switches period; the value is converted to
        // pixels because drag amounts arrive in pixels.
        val swipeThreshold = with(LocalDensity.current) { 48.dp.toPx() }
        AnimatedContent(
            targetState = counter.intValue,
            modifier = Modifier.pointerInput(counter.intValue) {
                // The pointer handler is keyed on the period, so it restarts after each switch;
                // dragged sums the signed horizontal distance of the current drag and is reset at
                // each drag start.
                var dragged = 0f
                detectHorizontalDragGestures(
                    onDragStart = { dragged = 0f },
                    onDragEnd = {
                        if (dragged <= -swipeThreshold) {
                            // A drag to the left (negative total) moves to the next period and a
                            // drag to the right moves to the previous one; selectPeriod clamps, so
                            // swiping past either end does nothing. From period 0, a -60 dp drag
                            // selects 1, while -30 dp leaves it unchanged.
                            selectPeriod(view, counter, counter.intValue + 1)
                        } else if (dragged >= swipeThreshold) {
                            selectPeriod(view, counter, counter.intValue - 1)
                        }
                    },
                    onHorizontalDrag = { _, amount -> dragged += amount },
                )
            },
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "period",
        ) { period ->
            if (state != null) {
                showDailySummary(
                    state = state,
                    modifier = Modifier,
                    onOpenStreak = when (period) {
                        // Only the card's click target depends on the period: index 0 calls
                        // onOpenStats, 1 calls onPeriodA and any other index calls onPeriodB. The
                        // content is the same daily summary for every period, and nothing is drawn
                        // while state is null.
                        0 -> onOpenStats
                        1 -> onPeriodA
                        else -> onPeriodB
                    },
                )
            }
        }
    }
}

/** Clamps the period index and gives haptic feedback when it changes. */
fun selectPeriod(view: View, counter: MutableIntState, period: Int){
    // Clamped to the label indices, so with three labels an input of 3 becomes 2 and -1 becomes 0.
    val clamped = period.coerceIn(0, periodLabels.lastIndex)
    // Only a real change ticks and writes, so a swipe past the last period or a tap on the current
    // segment stays silent.
    if (clamped != counter.intValue) {
        performTick(view)
        counter.intValue = clamped
    }
}

@Composable
fun showPeriodPill(period: Int, onPick: (Int) -> Unit) {
    // The indicator position animates as a float between indices, so a jump from 0 to 2 slides
    // through 1 on a slightly underdamped spring.
    val animatedPeriod by animateFloatAsState(
        targetValue = period.toFloat(),
        animationSpec = spring(dampingRatio = 0.75f, stiffness = 400f),
        label = "periodPill",
    )
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(CircleShape)
            .background(palette().textPrimary.copy(alpha = 0.06f))
            .padding(4.dp),
    ) {
        // maxWidth is measured inside the 4 dp padding, so each segment is a third of the inner
        // width; with 300 dp inside, the indicator is 100 dp wide and sits at 200 dp for period 2.
        val segment = maxWidth / periodLabels.size
        // Drawn before the label row, so the sliding indicator stays behind the text.
        Box(
            modifier = Modifier
                .offset(x = segment * animatedPeriod)
                .width(segment)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(palette().surface),
        )
        Row(modifier = Modifier.fillMaxSize()) {
            periodLabels.forEachIndexed { index, label ->
                val selected = index == period
                // Each segment is its own click target that reports its index; the label color
                // follows the committed period, not the animated indicator.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .clickable { onPick(index) },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = label,
                        color = if (selected) palette().textPrimary else palette().textMuted,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W600,
                    )
                }
            }
        }
    }
}

/**
 * Tappable tile with a round icon, a value slot and a single-line label; the caller draws the
 * value through the content lambda, which receives the display text style so every tile's value
 * looks the same.
 */
@Composable
fun showClickableRow(
    icon: ImageVector,
    iconColor: Color,
    label: String,
    modifier: Modifier,
    onClick: () -> Unit,
    content: @Composable (TextStyle) -> Unit,
) {
    // padding(8.dp, 14.dp) applies 8 dp horizontally and 14 dp vertically.
    Column(
        modifier = modifier
            .cardSurface(cornerRadius = 22.dp)
            .bounceClick(onClick = onClick)
            .padding(8.dp ,14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        showIcon(icon, iconColor)
        Spacer(modifier = Modifier.height(10.dp))
        // The fixed 28 dp height keeps the label at the same position whatever the content draws,
        // so tiles placed side by side line up.
        Box(
            modifier = Modifier.height(28.dp),
            contentAlignment = Alignment.Center,
        ) {
            content(
                TextStyle(
                    color = palette().textPrimary,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = displayFont,
                    letterSpacing = (-0.5).sp,
                )
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = label,
            color = palette().textSecondary,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * White glyph at half the circle's size, on a filled circle drawn behind the box.
 */
@Composable
fun showIcon(
    icon: ImageVector,
    iconColor: Color,
    size: Dp = 46.dp,
){
    Box(
        modifier = Modifier
            .size(size)
            .drawBehind { drawCircle(color = iconColor) },
        contentAlignment = Alignment.Center,
    ){
        // The glyph is nudged 2 dp above center.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .size(size * 0.5f)
                .offset(y = (-2).dp),
            tint = Color.White,
        )
    }
}

/**
 * One row of the app usage list: app icon, name, an animated share bar and the minutes used; label
 * is the package name used for the lookup.
 */
@Composable
private fun showStatRow(
    label: String,
    count: Int,
    fraction: Float,
    highlighted: Boolean,
    index: Int,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // Both states are keyed on the label, so a row that starts showing another package resets its
    // icon and name.
    var appIcon by remember(label) { mutableStateOf<ImageBitmap?>(null) }
    // Until the lookup finishes, the name falls back to the text before the first dot, or to the
    // whole label if it has no dot; "org.sample.reader" shows "org".
    var appName by remember(label) { mutableStateOf(label.substringBefore('.', label)) }
    // Resolves the app's label and icon from its package name.
    LaunchedEffect(label) {
        val pm = context.packageManager
        try {
            // Only the info lookup moves to the IO dispatcher; label and icon are then read back
            // on the effect's own context. If the package is missing, NameNotFoundException keeps
            // the fallback name and leaves no icon, so the box shows only its background.
            val info = withContext(Dispatchers.IO) { pm.getApplicationInfo(label, 0) }
            appName = pm.getApplicationLabel(info).toString()
            appIcon = pm.getApplicationIcon(info).toBitmap().asImageBitmap()
        } catch (e: PackageManager.NameNotFoundException) {
            appIcon = null
        }
    }
    // Created once at 0, so the first fill animates from empty; a later fraction animates from
    // wherever the bar currently is.
    val barProgress = remember { Animatable(0f) }
    // Bars fill one after another, staggered by row index.
    LaunchedEffect(fraction) {
        // Row index 3 waits 180 ms before its 700 ms fill; a new fraction cancels a running fill
        // and starts again after the same delay.
        delay(index * 60L)
        barProgress.animateTo(fraction, tween(700))
    }

    // Blocked apps get the streak color and a lock icon; other apps use the inactive palette
    // color.
    val accent = if (highlighted) STREAK_COLOR else palette().inactive
    val track = palette().surface
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .bounceClick(pressedScale = 0.98f, onClick = onClick)
            .padding(vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(palette().surface),
        ) {
            val icon = appIcon
            if (icon != null) {
                Image(
                    bitmap = icon,
                    contentDescription = null,
                    modifier = Modifier.size(38.dp),
                )
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a long name shrink and ellipsize while leaving
                // room for the lock icon beside it.
                Text(
                    text = appName,
                    modifier = Modifier.weight(1f, fill = false),
                    color = palette().textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                if (highlighted) {
                    Spacer(modifier = Modifier.width(5.dp))
                    Icon(
                        imageVector = Icons.Rounded.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = palette().textMuted,
                    )
                }
            }
            Spacer(modifier = Modifier.height(6.dp))
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp),
            ) {
                // The track is drawn first, then the filled part from the left at progress times
                // the full width, so 0.25 fills a quarter.
                val radius = CornerRadius(size.height / 2f)
                drawRoundRect(color = track, cornerRadius = radius)
                drawRoundRect(
                    color = accent,
                    size = Size(size.width * barProgress.value, size.height),
                    cornerRadius = radius,
                )
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = formatDuration(count),
            color = palette().textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.W800,
        )
    }
}

/**
 * Wide rounded bar filled to fraction in the given color over the accent track.
 */
@Composable
private fun showScoreBar(fraction: Float, color: Color) {
    // The target starts at 0 and is set only in the effect, so on first show the bar animates from
    // empty to the fraction; animateFloatAsState would otherwise take the first fraction as its
    // starting value and draw it full at once.
    var target by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(fraction) {
        target = fraction
    }
    val animFraction by animateFloatAsState(
        targetValue = target,
        animationSpec = tween(1100, easing = FastOutSlowInEasing),
        label = "scoreBar",
    )
    val track = palette().accent
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp),
    ) {
        val radius = CornerRadius(size.height / 2f)
        drawRoundRect(color = track, cornerRadius = radius)
        drawRoundRect(
            color = color,
            size = Size(size.width * animFraction, size.height),
            cornerRadius = radius,
        )
    }
}

/**
 * Hero area made of a sky backdrop, a title row with top-up and streak buttons, and the frog scene
 * with tap, bubble and confetti behaviour; below it comes either an add-block button or the
 * animated score with its bar and a tap-to-show explanation.
 */
@Composable
fun showProfileCard(
    state: NudgeUiState?,
    profile: FrogProfile,
    modifier: Modifier = Modifier,
    onOpenStreak: () -> Unit,
    onAddBlocks: () -> Unit,
    onTopUp: (() -> Unit)?,
) {
    // A null state counts as engaged, so while data loads the invisible score column is laid out
    // instead of the add-block button.
    val engaged = state?.enabled ?: true
    // minutesSaved holds the same 0..100 score as the daily summary, or 0 when there is no state.
    val minutesSaved = if (state != null) {
        val score = (100f - state.usedMinutes * 50f / max(state.limitMinutes, 1)).roundToInt()
            .coerceIn(0, 100)
        score
    } else 0

    val heightLabel = remember { Animatable(0f) }
    LaunchedEffect(minutesSaved) {
        heightLabel.animateTo(minutesSaved.toFloat())
    }
    // The tint follows the animating number, not the final score, so sky and bar sweep through the
    // in-between scoreColor values as heightLabel springs toward the new score; derivedStateOf
    // notifies readers only when the resulting color changes.
    val scoreTint by remember { derivedStateOf { scoreColor(heightLabel.value.roundToInt()) } }
    // Loading shows the muted color and a disabled state the inactive one; every change of tint is
    // smoothed over 260 ms.
    val heroTint by animateColorAsState(
        targetValue = when {
            state == null -> palette().textMuted
            !engaged -> palette().inactive
            else -> scoreTint
        },
        animationSpec = tween(260),
        label = "heroTint",
    )

    // Mood comes from the used-to-limit ratio: with limit 60, 30 min (0.5) is GREAT, 60 (1.0)
    // GOOD, 90 (1.5) MEH and 100 (about 1.67) BAD; no state gives GOOD and a disabled state IDLE.
    val mood = when {
        state == null -> FrogMood.GOOD
        !state.enabled -> FrogMood.IDLE
        else -> {
            val ratio = state.usedMinutes.toFloat() / max(state.limitMinutes, 1)
            when {
                ratio <= 0.5f -> FrogMood.GREAT
                ratio <= 1.0f -> FrogMood.GOOD
                ratio <= 1.6f -> FrogMood.MEH
                else -> FrogMood.BAD
            }
        }
    }
    // Gates the speech bubble: only these moods let the frog's text appear.
    val showFrog = mood == FrogMood.GREAT || mood == FrogMood.GOOD || mood == FrogMood.IDLE

    // Speech bubble: current text, last shown text and a counter restarting its timeout.
    val bubbleText = remember { mutableStateOf<String?>(null) }
    val lastBubble = remember { mutableStateOf("") }
    val bubbleCount = remember { mutableIntStateOf(0) }
    // Each pick bumps the counter, which cancels the running delay and starts a new one, so the
    // bubble hides 2.6 s after the latest pick; the null check skips the run at first composition.
    LaunchedEffect(bubbleCount.intValue) {
        if (bubbleText.value != null) {
            delay(2600)
            bubbleText.value = null
        }
    }
    var showDetails by remember { mutableStateOf(false) }
    // Details hide themselves 4 s after opening; closing them earlier cancels the wait.
    LaunchedEffect(showDetails) {
        if (showDetails) {
            delay(4000)
            showDetails = false
        }
    }

    val context = LocalContext.current
    val view = LocalView.current
    // celebration runs from 1 back to 0 after each burst and drives the frog's scale.
    val celebration = remember { Animatable(0f) }
    val tapCount = remember { mutableIntStateOf(0) }
    var lastTapAt by remember { mutableStateOf(0L) }
    // confettiBurst counts bursts; its value keys both the pulse effect and the Confetti instance.
    val confettiBurst = remember { mutableIntStateOf(0) }
    // The > 0 check keeps the first composition from pulsing; each later increment ticks, snaps to
    // full scale and eases back over 600 ms.
    LaunchedEffect(confettiBurst.intValue) {
        if (confettiBurst.intValue > 0) {
            performTick(view)
            celebration.snapTo(1f)
            celebration.animateTo(0f, tween(600))
        }
    }

    Box(modifier = modifier.fillMaxWidth()) {
        // The sky fills the whole card, but its gradient spans 232 × 0.9 + 64 = 272.8 dp, a little
        // short of the 296 dp taken by header and frog scene.
        showSky(
            tint = heroTint,
            height = largeSpacing * 0.9f + smallSpacing,
            modifier = Modifier.matchParentSize(),
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(smallSpacing)
                    .padding(horizontal = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "ScrollFee",
                    color = palette().textPrimary,
                    fontSize = 25.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = displayFont,
                    letterSpacing = (-0.5).sp,
                )
                Spacer(modifier = Modifier.weight(1f))
                if (onTopUp != null) {
                    TopUpButton(onTopUp)
                    Spacer(modifier = Modifier.width(8.dp))
                }
                showStreakButton(onOpenStreak, state?.streak ?: 0)
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(largeSpacing),
            ) {
                // The growth stage rises every two streak days, from 1 at streak 0 or 1 up to a
                // cap of 7: streak 5 gives 3, and streak 12 or more gives 7.
                val stage = ((state?.streak ?: 0) / 2 + 1).coerceIn(1, 7)
                FrogScene(
                    profile.accessories,
                    profile.premium,
                    profile.variant,
                    mood,
                    stage,
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp)
                        .graphicsLayer {
                            // The scale is read inside the layer block, so the 1.08-to-1 pulse
                            // updates only the layer and does not recompose.
                            val scale = 1f + 0.08f * celebration.value
                            scaleX = scale
                            scaleY = scale
                        },
                    {
                        // Rapid taps on a happy frog start a confetti burst.
                        val now = System.currentTimeMillis()
                        // Taps less than 500 ms apart extend the run; a longer gap restarts the
                        // count at 1. Five taps 300 ms apart fire a burst, while a 600 ms gap
                        // starts over. The count resets after a burst, and moods other than GREAT
                        // or GOOD never fire one.
                        tapCount.intValue = if (now - lastTapAt < 500L) tapCount.intValue + 1 else 1
                        lastTapAt = now
                        if (tapCount.intValue >= 5 && (mood == FrogMood.GREAT || mood == FrogMood.GOOD)) {
                            tapCount.intValue = 0
                            confettiBurst.intValue += 1
                        }
                    },
                    { text: String ->
                        if (showFrog) recordPick(bubbleText, lastBubble, bubbleCount, text)
                    },
                )
                // Skipped when reduced motion is on; keying on the burst count gives each burst a
                // fresh Confetti, so its animation starts over instead of continuing.
                if (confettiBurst.intValue > 0 && !reduceMotion(context)) {
                    key(confettiBurst.intValue) {
                        Confetti(Modifier.matchParentSize(), Offset(0.5f, 0.5f), 50)
                    }
                }
                // Visibility follows bubbleText, but the text comes from lastBubble, which stays
                // set through the exit fade.
                androidx.compose.animation.AnimatedVisibility(
                    visible = bubbleText.value != null,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 28.dp),
                    enter = fadeIn(animationSpec = tween(160)) +
                        scaleIn(animationSpec = tween(220), initialScale = 0.8f),
                    exit = fadeOut(animationSpec = tween(200)) +
                        scaleOut(animationSpec = tween(200), targetScale = 0.92f),
                ) {
                    Text(
                        text = lastBubble.value,
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(palette().surface)
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        color = palette().textPrimary,
                        fontSize = 14.sp,
                    )
                }
            }
            // The add-block button shows only when data exists and blocking is off; otherwise the
            // score column shows, at alpha 0 while state is null, so the layout does not jump when
            // data arrives.
            if (state != null && !engaged) {
                Spacer(modifier = Modifier.height(10.dp))
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(palette().buttonBackground)
                        .bounceClick(onClick = onAddBlocks)
                        .padding(horizontal = 28.dp, vertical = 15.dp),
                ) {
                    Text(
                        text = "Dodaj blokad\u0119",
                        color = palette().buttonText,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W800,
                    )
                }
                Spacer(modifier = Modifier.height(30.dp))
            } else {
                // Tapping the score toggles the explanation, which the effect above closes again
                // after 4 s.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 28.dp)
                        .alpha(if (state == null) 0f else 1f)
                        .bounceClick(pressedScale = 0.98f, onClick = { showDetails = !showDetails }),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Number and percent sign align on their first baselines, so the smaller sign
                    // sits on the same line as the large digits.
                    Row {
                        AnimatedCounter(
                            minutesSaved,
                            TextStyle(
                                color = palette().textPrimary,
                                fontSize = 74.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = displayFont,
                                letterSpacing = (-3).sp,
                            ),
                            Modifier.alignBy(FirstBaseline),
                        )
                        Text(
                            text = "%",
                            modifier = Modifier
                                .alignBy(FirstBaseline)
                                .padding(start = 3.dp),
                            color = palette().textPrimary,
                            fontSize = 30.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = displayFont,
                        )
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    // A score of 75 fills three quarters of the bar, drawn in the same animated
                    // tint as the sky.
                    showScoreBar(minutesSaved / 100f, heroTint)
                    AnimatedVisibility(
                        visible = showDetails,
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically(),
                    ) {
                        Text(
                            text = "Wynik spada, gdy przekraczasz dzienny limit scrollowania.",
                            color = palette().textSecondary,
                            fontSize = 12.sp,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}

@Composable
fun showStreakButton(onClick: () -> Unit, streak: Int) {
    // The icon flickers and takes the fire color only while the streak is above zero.
    val hot = streak > 0
    // The scale swings from 0.9 to 1.08 and back, 650 ms each way; the transition keeps running
    // even when the streak is zero.
    val flicker = rememberInfiniteTransition(label = "fire").animateFloat(
        initialValue = 0.9f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(
            animation = tween(650, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "flick",
    )
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(palette().accent)
            .bounceClick(pressedScale = 0.9f, onClick = onClick)
            .padding(start = 10.dp, top = 7.dp, end = 15.dp, bottom = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Rounded.LocalFireDepartment,
            contentDescription = Localizer.translate("Passa"),
            modifier = Modifier
                .size(25.dp)
                .graphicsLayer {
                    // Read inside the layer block, so the flicker updates only the layer; with no
                    // streak a fixed scale of 1 ignores the running value.
                    val scale = if (hot) flicker.value else 1f
                    scaleX = scale
                    scaleY = scale
                },
            tint = if (hot) Color(0xFFFF8A00) else palette().textMuted,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = streak.toString(),
            color = if (hot) palette().textPrimary else palette().textMuted,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = displayFont,
        )
    }
}

/**
 * Card listing today's minutes per app, with bars scaled to the heaviest app; the whole card opens
 * stats and each row reports its own package.
 */
@Composable
fun showAppList(
    state: NudgeUiState,
    modifier: Modifier = Modifier,
    onOpenStats: () -> Unit,
    onAppClick: (String) -> Unit,
) {
    val ranked = state.appUsage
    // With no usage entries nothing is drawn, not even the card.
    if (ranked.isEmpty()) return
    // Bars are scaled to the largest entry, at least 1 so all-zero usage does not divide by zero;
    // inside this method the local max hides kotlin.math.max. With a top app at 120 min, an app at
    // 30 min gets 0.25.
    val max = maxOf(ranked.maxOf { it.second }, 1)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .cardSurface(cornerRadius = 26.dp)
            .bounceClick(pressedScale = 0.99f, onClick = onOpenStats)
            .padding(start = 18.dp, top = 16.dp, end = 18.dp, bottom = 8.dp),
    ) {
        Text(
            text = "Dzi\u015b w aplikacjach",
            color = palette().textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.W800,
        )
        Spacer(modifier = Modifier.height(4.dp))
        ranked.forEachIndexed { index, (pkg, minutes) ->
            val fraction = minutes.toFloat() / max
            // Packages in blockedApps are highlighted with the streak color and a lock icon.
            val highlight = pkg in state.blockedApps
            // The list index sets each bar's start delay at 60 ms per row, so the bars fill top to
            // bottom.
            showStatRow(label = pkg, count = minutes, fraction = fraction, highlighted = highlight, index = index) {
                onAppClick(pkg)
            }
        }
    }
}

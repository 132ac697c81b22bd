/*
 * Runs a three-page first-run flow: an animated demo of the filter, a privacy page, and a page
 * where the user picks what the filter catches and in which video apps. OnboardingFlow owns all
 * the state and passes it down to the pages: the saveable page index, the target value read from
 * "renrerio_prefs", the loaded app list and a map of switched-on rows keyed by list index. The
 * final button writes the choices through applyOnboardingFilterTargets. It then either finishes or
 * opens accessibility settings, and finishes later on resume once isAccessibilityServiceEnabled
 * sees the service. The demo runs on a single 0-to-2 animation clock, which progressIndicator
 * turns into scroll, flag, countdown and break-screen values.
 */
@file:JvmName("OnboardingScreens")
package app.renrerio.ui

import app.ui.pressClickable
import app.theme.AppTheme
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.blocker.ui.ChoiceRow
import app.blocker.ui.targetOptions
import app.ui.pressClickable
import app.ui.ScreenSetup as SystemBars
import app.settings.FocusPrefs
import com.renrerio.service.BlockerAccessibilityService

/**
 * Maps scene linearly onto 0..1 between start and end and clamps outside that span. For example,
 * scene 0.09 with start 0.04 and end 0.14 gives 0.5, and any scene before 0.04 gives 0. Callers
 * must pass end greater than start, as every call here does.
 */
fun scrollProgress(scene: Float, start: Float, end: Float): Float =
    ((scene - start) / (end - start)).coerceIn(0f, 1f)

fun isAccessibilityServiceEnabled(context: Context): Boolean {
    // The secure setting holds the enabled service components as one colon-separated string. A
    // null value means no services are on, so the result is false.
    val enabled = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
    ) ?: return false
    // flattenToString gives the "package/class" form. It is compared case-insensitively against
    // each colon-separated entry, so an entry differing only in letter case still counts as
    // enabled.
    val serviceName = ComponentName(context, BlockerAccessibilityService::class.java).flattenToString()
    return enabled.split(':').any { it.equals(serviceName, ignoreCase = true) }
}

// Saves the chosen targets and swaps the packages known to onboarding in the saved app list
// for the ones picked on the target page.
fun applyOnboardingFilterTargets(
    context: Context,
    userHasInteracted: Boolean,
    filterTargets: MutableIntState,
    videoApps: MutableState<List<LabeledItem>>,
    selectedVideoApps: SnapshotStateMap<Int, Boolean>,
) {
    // Any stored value outside 1..3 is saved as 3, the same default and range OnboardingFlow
    // applies when it reads the key back.
    val targets = filterTargets.intValue
    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        .edit()
        .putInt("content_filter_targets", if (targets in 1..3) targets else 3)
        .apply()

    // App choices are written only when a list was loaded and the flag is set. Both callers pass
    // anySelected as the flag, so with every switch off the saved app list is left untouched.
    if (videoApps.value.isNotEmpty() && userHasInteracted) {
        // Every package of every appTargets group is removed, then the picked groups' packages are
        // added back. Known apps the user left off are dropped, while packages saved that
        // appTargets does not list survive. Example: saved {A, X}, with A listed and X not, and
        // only B picked, gives {X, B}.
        val onboardingVideoPkgs = appTargets.flatMap { it.packageNames }.toSet()
        // The selection is keyed by position in videoApps, so it only lines up while the list
        // keeps the order it was shown in. Indexes missing from the map count as off.
        val selectedVideoPkgs = videoApps.value.filterIndexed { index, _ ->
            selectedVideoApps[index] == true
        }.flatMap { it.setting.packageNames }.toSet()
        val updated = (FocusPrefs.getContentFilterApps(context) - onboardingVideoPkgs) + selectedVideoPkgs
        FocusPrefs.saveContentFilterApps(context, updated)
    }
}

/**
 * A stateless page: the target value and app selection come from the caller. Target changes go
 * back through onTargetsChange, while switch changes are written straight into the caller's
 * videoAppsSelected map.
 */
@Composable
fun TargetSelectionScreen(
    targets: Int,
    onTargetsChange: (Int) -> Unit,
    videoApps: List<LabeledItem>,
    videoAppsSelected: MutableMap<Int, Boolean>,
) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(16.dp))
        Text(localize("Co i gdzie filtrować", "What to filter, and where"), color = AppTheme.colors.textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(
            localize("Zmienisz to później w zakładce Filtr.", "You can change this later in the Filter tab."),
            color = AppTheme.colors.textSecondary, fontSize = 14.sp,
        )
        Spacer(Modifier.height(18.dp))
        Text(localize("Co łapać", "What to catch"), color = AppTheme.colors.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        val targetLabels: List<String> = targetOptions.map { it.first }
        // indexOfFirst gives -1 when no option's third value equals targets, and that -1 is passed
        // to ChoiceRow as is.
        val targetIndex: Int = targetOptions.indexOfFirst { it.third == targets }
        ChoiceRow(
            options = targetLabels,
            selectedIndex = targetIndex,
            onPick = { index: Int -> onTargetsChange(targetOptions[index].third) },
        )
        Spacer(Modifier.height(8.dp))
        // The description crossfades when the target changes and renders the value handed to the
        // lambda, so the outgoing text keeps its old wording while it fades.
        Crossfade(targetState = targets, label = "pickTargetDesc") { shownTargets: Int ->
            Text(
                describeTargets(shownTargets, true),
                color = AppTheme.colors.textSecondary,
                fontSize = 13.sp,
                lineHeight = 18.sp,
            )
        }
        Spacer(Modifier.height(20.dp))
        Text(localize("Gdzie", "Where"), color = AppTheme.colors.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        // An empty list only shows this note. OnboardingFlow also keeps the final button enabled
        // in that case, so the user is never stuck.
        if (videoApps.isEmpty()) {
            Text(
                localize("Nie widzę tu żadnej apki z filmami. Apki dodasz później w zakładce Filtr.", "No video apps found here. You can add apps later in the Filter tab."),
                color = AppTheme.colors.textTertiary, fontSize = 13.sp, lineHeight = 18.sp,
                modifier = Modifier.padding(vertical = 8.dp),
            )
        }
        // Each row toggles its own index from two places. A tap anywhere on the row flips the
        // value read in this composition, and the switch writes the value it reports.
        videoApps.forEachIndexed { appIndex: Int, app: LabeledItem ->
            val checked: Boolean = videoAppsSelected[appIndex] == true
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .pressClickable(onClick = { videoAppsSelected[appIndex] = !checked })
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppIcon(app.icon, 36.dp)
                Spacer(Modifier.width(12.dp))
                Text(
                    app.label,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )
                AppSwitch(checked = checked, onCheckedChange = { isChecked: Boolean -> videoAppsSelected[appIndex] = isChecked })
            }
        }
        // Apps that are not on by default (browsers, Telegram) get a short hint.
        if (videoApps.any { !it.setting.isEnabled }) {
            Spacer(Modifier.height(6.dp))
            Text(
                localize("Przeglądarki i Telegram są na start wyłączone. Włącz je, jeśli tam też chcesz filtr.", "Browsers and Telegram start turned off. Turn them on if you want the filter there too."),
                color = AppTheme.colors.textTertiary, fontSize = 12.5.sp, lineHeight = 17.sp,
            )
        }
        Spacer(Modifier.height(12.dp))
    }
}

/**
 * A linear 14-second clock runs from 0 to 2 and then restarts at 0. Its fraction drives the mock
 * phone and its whole part picks the pass, so each pass lasts 7 seconds.
 */
@Composable
fun AiFilterDemoScreen() {
    val transition: InfiniteTransition = rememberInfiniteTransition(label = "demo")
    val tween = tween<Float>(
        durationMillis = 14_000,
        easing = LinearEasing,
    )
    val animateFloat by transition.animateFloat(
        initialValue = 0f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(tween),
        label = "demoTime",
    )
    // First pass plays without the filter, second pass with it.
    val done: Boolean = animateFloat >= 1f

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(16.dp))
        Text(
            text = localize("Filtr AI na Twój feed", "An AI filter for your feed"),
            color = AppTheme.colors.textPrimary,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = localize(
                "AI na telefonie patrzy na ekran razem z Tobą i zauważa treści, których chcesz unikać.",
                "AI on your phone watches the screen with you and notices content you want to avoid.",
            ),
            color = AppTheme.colors.textSecondary,
            fontSize = 15.sp,
            textAlign = TextAlign.Center,
            lineHeight = 21.sp,
        )
        Spacer(Modifier.height(22.dp))
        // The modulo restarts the mock's timeline at 0 for the second pass. For example, clock 1.3
        // gives progress 0.3 with done true.
        progressIndicator(animateFloat % 1f, done)
        Spacer(Modifier.height(18.dp))
        // The caption swaps with a crossfade at clock 1.0, and swaps back when the repeat jumps
        // from 2 to 0.
        Crossfade(targetState = done, label = "demoCaption") { filtered: Boolean ->
            DemoCaption(filtered)
        }
        Spacer(Modifier.height(12.dp))
    }
}

// Mock phone for the demo: a feed scrolls past a flagged post; with the filter on,
// a break screen fades in instead of the post being scrolled away.
@Composable
fun progressIndicator(progress: Float, filterOn: Boolean) {
    val easing = FastOutSlowInEasing
    // The feed rises 118 dp, eased, between progress 0.04 and 0.14. Without the filter it rises
    // another 118 dp between 0.4 and 0.48, moving the flagged card away. With the filter on, that
    // second rise is 0 and the card stays put.
    val scrollOffset: Float = easing.transform(scrollProgress(progress, 0.04f, 0.14f)) * 118f +
        (if (!filterOn) easing.transform(scrollProgress(progress, 0.4f, 0.48f)) * 118f else 0f)
    // The third card counts as flagged from 0.16 until 0.42 without the filter, or until 0.62 with
    // it. In the filtered pass it therefore stays flagged until the break screen begins.
    val flagged: Boolean = progress > 0.16f && progress < (if (filterOn) 0.62f else 0.42f)
    // Drops by one every 0.063 of progress after 0.18 and is clamped to 1..7. For example, 0.3
    // gives (0.12 / 0.063).toInt() = 1, so 6 shows. Earlier progress gives 7 or more, clamped to
    // 7, and by 0.62 the value reaches 1.
    val countdown: Int = (7 - ((progress - 0.18f) / 0.063f).toInt()).coerceIn(1, 7)
    // Only the unfiltered pass reaches this state, between 0.48 and 0.8, after the second scroll
    // has moved the flagged card off.
    val scrolledAway: Boolean = !filterOn && progress > 0.48f && progress < 0.8f
    // The overlay fades in over 0.62 to 0.66 and out over 0.9 to 0.95, the product of the two
    // ramps. For example, 0.64 gives 0.5 × 1 and 0.925 gives 1 × 0.5. Without the filter it is
    // always 0.
    val breakAlpha: Float = if (filterOn) {
        val fadeIn = scrollProgress(progress, 0.62f, 0.66f)
        (1f - scrollProgress(progress, 0.9f, 0.95f)) * fadeIn
    } else {
        0f
    }
    val phoneShape = RoundedCornerShape(30.dp)
    Box(
        modifier = Modifier.width(210.dp).height(330.dp).clip(phoneShape)
            .background(AppTheme.colors.surface)
            .border(2.dp, AppTheme.colors.divider, phoneShape),
    ) {
        // Unbounded wrapContentHeight lets the five cards (580 dp with the gaps) exceed the 330 dp
        // frame. graphicsLayer shifts them up by scrollOffset without a new layout, and the
        // frame's clip hides whatever sticks out.
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(Alignment.Top, unbounded = true)
                .padding(horizontal = 12.dp)
                .graphicsLayer { translationY = -scrollOffset.dp.toPx() },
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Card 2 is always tinted red, and it gets the thicker red border only while flagged.
            repeat(5) { index: Int ->
                val highlighted: Boolean = index == 2 && flagged
                val cardShape = RoundedCornerShape(18.dp)
                Box(
                    Modifier.fillMaxWidth().height(108.dp).clip(cardShape)
                        .background(if (index == 2) DangerColor.copy(alpha = 0.1f) else AppTheme.colors.surfaceMuted)
                        .border(
                            if (highlighted) 2.dp else 1.dp,
                            if (highlighted) DangerColor else AppTheme.colors.divider,
                            cardShape,
                        ),
                ) {
                    Column(
                        Modifier.align(Alignment.BottomStart).padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Box(Modifier.width(90.dp).height(8.dp).clip(CircleShape).background(AppTheme.colors.divider))
                        Box(Modifier.width(60.dp).height(8.dp).clip(CircleShape).background(AppTheme.colors.divider))
                    }
                }
            }
        }
        // The flagged and scrolled-away ranges never overlap, so the pill shows either the
        // countdown or the success text, never both.
        if (flagged || scrolledAway) {
            Box(
                Modifier.align(Alignment.BottomCenter).padding(bottom = 14.dp).clip(CircleShape)
                    .background(if (scrolledAway) SuccessColor else DangerColor)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
            ) {
                Text(
                    if (scrolledAway) {
                        localize("Brawo, przewinięte", "Nice, scrolled on")
                    } else {
                        localize("Przewiń dalej \u00b7 ", "Scroll on \u00b7 ") + countdown
                    },
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // The overlay is composed last so it covers both the feed and the pill, and it is left out
        // entirely while its alpha is 0.
        if (breakAlpha > 0f) {
            Column(
                Modifier.matchParentSize().graphicsLayer { alpha = breakAlpha }.background(AppTheme.colors.background),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(Icons.Filled.SelfImprovement, contentDescription = null, modifier = Modifier.size(34.dp), tint = AppTheme.colors.accent)
                Spacer(Modifier.height(10.dp))
                Text(localize("Przerwa", "Break"), color = AppTheme.colors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // A fixed label, not a running timer.
                Text("5:00", color = AppTheme.colors.textSecondary, fontSize = 15.sp)
            }
        }
    }
}

/**
 * Draws one dot per page for three pages. The current page's dot animates to 22 dp wide and takes
 * the accent color, and a page outside 0..2 highlights none.
 */
@Composable
fun CustomIcons(currentPage: Int) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(3) { i: Int ->
            val dotWidth by animateDpAsState(if (i == currentPage) 22.dp else 8.dp, label = "dot")
            Box(
                Modifier.width(dotWidth).height(8.dp).clip(CircleShape).background(
                    if (i == currentPage) AppTheme.colors.accent else AppTheme.colors.divider,
                ),
            )
        }
    }
}

@Composable
fun OnboardingFlow(onDone: () -> Unit) {
    val context = LocalContext.current
    // Only the page index survives activity recreation. The other state below uses plain remember
    // and is rebuilt: the target is re-read from prefs and the list is reloaded.
    val page = rememberSaveable { mutableIntStateOf(0) }
    // Back moves one page back. On page 0 the handler is disabled, so back is handled outside this
    // flow.
    BackHandler(enabled = page.intValue > 0) { page.intValue -= 1 }
    SystemBars.Apply()
    val filterTargets = remember {
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        // Reads the same key with the same 1..3 clamp and default of 3 that
        // applyOnboardingFilterTargets uses when writing it.
        mutableIntStateOf(prefs.getInt("content_filter_targets", 3).let { stored -> if (stored in 1..3) stored else 3 })
    }
    val videoApps = remember { mutableStateOf<List<LabeledItem>>(emptyList()) }
    val selectedVideoApps = remember { mutableStateMapOf<Int, Boolean>() }
    // Runs once when the flow enters composition and hands both holders to
    // InsightScreens.cachedVideoApps, with the selection map passed as hintedInstalled. Until that
    // call writes, the list is empty.
    LaunchedEffect(Unit) { InsightScreens.cachedVideoApps(context = context, hintedInstalled = selectedVideoApps, videoApps = videoApps) }
    // Recomputed on every recomposition from the map values. It gates both the final button and
    // whether app choices get saved.
    val anySelected: Boolean = selectedVideoApps.values.any { it }
    // Set while the user is in the accessibility settings; finishes onboarding on return once the service is on.
    val awaitingAccessibility = remember { mutableStateOf(false) }
    // The observer lives as long as the effect, so it reads onDone through this holder. That way
    // it always calls the latest callback without being registered again.
    val currentOnDone by rememberUpdatedState(onDone)
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is tied to lifecycleOwner. It is added again if the owner changes and is
    // removed when the flow leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && awaitingAccessibility.value && isAccessibilityServiceEnabled(context)) {
                // The flag is cleared before finishing, so a later resume cannot call onDone a
                // second time.
                awaitingAccessibility.value = false
                currentOnDone()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    Box(modifier = Modifier.fillMaxSize().background(AppTheme.colors.background).systemBarsPadding()) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(36.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CustomIcons(page.intValue)
                Spacer(Modifier.weight(1f))
                // Skip is offered on pages 0 and 1 and jumps straight to the target page.
                if (page.intValue < 2) {
                    Text(
                        localize("Pomiń", "Skip"),
                        color = AppTheme.colors.textTertiary,
                        fontSize = 14.sp,
                        modifier = Modifier.clip(RoundedCornerShape(10.dp))
                            .pressClickable(onClick = { page.intValue = 2 })
                            .padding(10.dp, 6.dp),
                    )
                }
            }
            // Any page value of 2 or more shows the target page.
            Crossfade(targetState = page.intValue, modifier = Modifier.weight(1f), label = "onboardingPage") { shownPage: Int ->
                when (shownPage) {
                    0 -> AiFilterDemoScreen()
                    1 -> PrivacyScreen()
                    else -> TargetSelectionScreen(
                        targets = filterTargets.intValue,
                        onTargetsChange = { filterTargets.intValue = it },
                        videoApps = videoApps.value,
                        videoAppsSelected = selectedVideoApps,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            val buttonLabel: String = if (page.intValue < 2) localize("Dalej", "Next") else localize("Włącz filtr", "Turn on the filter")
            // On the last page the button stays disabled until at least one app is switched on,
            // unless no apps were found.
            AppButton(
                text = buttonLabel,
                onClick = {
                    if (page.intValue < 2) {
                        page.intValue += 1
                    } else {
                        // Choices are saved before the service check, so they persist even if the
                        // user never enables the service.
                        applyOnboardingFilterTargets(context, anySelected, filterTargets, videoApps, selectedVideoApps)
                        // The flag is set before settings open, so the resume observer recognises
                        // the return from settings. If the service is already on, the flow
                        // finishes at once.
                        if (isAccessibilityServiceEnabled(context)) {
                            onDone()
                        } else {
                            awaitingAccessibility.value = true
                            openAccessibilitySettings(context)
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = page.intValue < 2 || videoApps.value.isEmpty() || anySelected,
            )
            Box(modifier = Modifier.fillMaxWidth().height(52.dp), contentAlignment = Alignment.Center) {
                // Later saves choices the same way but finishes without asking for the
                // accessibility service.
                if (page.intValue == 2) {
                    Text(
                        localize("Później", "Later"),
                        color = AppTheme.colors.textSecondary,
                        fontSize = 14.sp,
                        modifier = Modifier.clip(RoundedCornerShape(10.dp))
                            .pressClickable(onClick = {
                                applyOnboardingFilterTargets(context, anySelected, filterTargets, videoApps, selectedVideoApps)
                                onDone()
                            })
                            .padding(16.dp, 8.dp),
                    )
                }
            }
        }
    }
}

/**
 * A static page: a lock badge, a heading and three PrivacyPoint rows, scrollable when space is
 * short.
 */
@Composable
fun PrivacyScreen() {
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(40.dp))
        Box(
            modifier = Modifier.size(96.dp).clip(CircleShape).background(AppTheme.colors.accent.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(48.dp), tint = AppTheme.colors.accent) }
        Spacer(Modifier.height(22.dp))
        Text(
            text = localize("Obraz nie wychodzi z telefonu", "Your screen never leaves your phone"),
            color = AppTheme.colors.textPrimary,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(26.dp))
        PrivacyPoint(icon = Icons.Filled.PhoneAndroid, text = localize("AI działa na Twoim telefonie, także bez internetu.", "The AI runs on your phone, even offline."))
        PrivacyPoint(icon = Icons.Outlined.Shield, text = localize("Zrzuty ekranu nie są zapisywane ani nigdzie wysyłane.", "Screenshots are never saved or sent anywhere."))
        PrivacyPoint(icon = Icons.Outlined.Home, text = localize("Na ekranie głównym pod ikoną jest tylko \u201eScrollFilter\u201d.", "On your home screen the icon is labeled just \u201cScrollFilter\u201d."))
    }
}

/**
 * One row with an icon tile and text. The text takes the remaining width and wraps.
 */
@Composable
fun PrivacyPoint(icon: ImageVector, text: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier.size(42.dp).clip(RoundedCornerShape(14.dp)).background(AppTheme.colors.surfaceMuted),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = AppTheme.colors.accentSoft) }
        Spacer(Modifier.width(14.dp))
        Text(text, modifier = Modifier.weight(1f), color = AppTheme.colors.textPrimary, fontSize = 15.sp, lineHeight = 21.sp)
    }
}

/**
 * Groups of package names, one group per app. applyOnboardingFilterTargets removes every listed
 * package before adding back the picked groups, whether or not they are installed. Groups marked
 * isShortForm false make the target page show its hint about apps that start off.
 */
@JvmField val appTargets = listOf(
    PackageGroup(listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill", "com.ss.android.ugc.aweme"), true), // TikTok
    PackageGroup(listOf("com.instagram.android", "com.instagram.lite"), true), // Instagram
    PackageGroup(listOf("com.google.android.youtube"), true), // YouTube
    PackageGroup(listOf("com.twitter.android"), true), // X (Twitter)
    PackageGroup(listOf("com.reddit.frontpage"), true), // Reddit
    PackageGroup(listOf("com.snapchat.android"), true), // Snapchat
    PackageGroup(listOf("com.pinterest"), true), // Pinterest
    PackageGroup(listOf("com.facebook.katana", "com.facebook.lite"), true), // Facebook
    PackageGroup(listOf("org.telegram.messenger", "org.telegram.messenger.web"), false), // Telegram
    PackageGroup(listOf("com.android.chrome"), false), // Chrome
    PackageGroup(listOf("com.sec.android.app.sbrowser"), false), // Samsung Internet Browser
    PackageGroup(listOf("org.mozilla.firefox"), false), // Firefox
    PackageGroup(listOf("com.opera.browser", "com.opera.mini.native"), false), // Opera
    PackageGroup(listOf("com.microsoft.emmx"), false), // Edge
    PackageGroup(listOf("com.brave.browser"), false), // Brave
    PackageGroup(listOf("com.duckduckgo.mobile.android"), false), // DuckDuckGo
)

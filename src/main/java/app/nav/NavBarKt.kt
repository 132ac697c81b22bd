/*
 * Builds the main screen: a Scaffold whose bottom bar holds four route tabs split around a raised
 * central focus button, with the navigation host filling the rest. MainScreen reads the current
 * back-stack route, turns it into a tab index and passes that down. NavigationBar turns the index
 * into an animated highlight pill and lays out the tab items, while FocusButton floats over the
 * bar's middle slot. Tab taps flow back up through onSelect to the NavController. StartupGate
 * starts AppStartup during composition, and isTabTransition lets transition code tell tab-to-tab
 * moves apart.
 */
@file:JvmName("NavBarKt")
package app.nav

import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.startup.AppStartup
import app.theme.AppColors
import app.ui.ScreenSetup
import app.ui.bounceClick

/**
 * Order matters: list position is the tab index used by MainScreen and NavigationBar, and the
 * focus slot is inserted before index tabs.size / 2, so the first two entries sit left of the
 * button and the last two sit right of it.
 */
val tabs: List<NavTab> = listOf(
    NavTab("home", "Start", Icons.Outlined.Home, Icons.Filled.Home),
    NavTab("blocking", "Blokady", Icons.Outlined.Shield, Icons.Filled.Shield),
    NavTab("progress", "Statystyki", Icons.Outlined.BarChart, Icons.Filled.BarChart),
    NavTab("settings", "Ustawienia", Icons.Outlined.Settings, Icons.Filled.Settings)
)

/**
 * Set of tab routes, used by isTabTransition for membership checks.
 */
val tabRoutes: Set<String> = tabs.map { it.route }.toSet()

val navFlag: MutableState<Boolean> = mutableStateOf(false)

@Composable
fun ShowScreen(startRoute: String) {
    val navController = rememberNavController()
    // Recomposes whenever the back stack changes, so the selected tab follows every navigation,
    // including back presses.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    // Yields -1 when the current route is not a tab (for example "focus"), which hides the bar
    // below.
    val selectedIndex = tabs.indexOfFirst { it.route == currentRoute }
    // Counts how many distinct selectedIndex values have been seen. The effect also runs once on
    // first composition, so the count is 1 at start and reaches 2 after the first change.
    val tabSwitchCount = remember { mutableIntStateOf(0) }
    LaunchedEffect(selectedIndex) {
        tabSwitchCount.intValue++
    }
    // Runs on every composition of MainScreen, before the Scaffold is built.
    ScreenSetup.Apply()
    val barVisible = remember { mutableStateOf(true) }
    val pendingRoute = remember { mutableStateOf<String?>(null) }
    // Count of partner requests waiting for this user, shown as the settings tab badge.
    val pendingCount = remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) { PendingRequestsCounter(pendingCount).invoke(this) }
    val background = AppColors.current().background

    // The Scaffold's inner padding is handed to AppNavHost, so screen content stays clear of the
    // bottom bar while it is shown and gets the space back when it is hidden.
    Scaffold(
        bottomBar = {
            if (selectedIndex >= 0 && barVisible.value) {
                // The bar is built only when the route is a tab and barVisible is set. Without a
                // bar the focus button goes too, because it is drawn inside NavigationBar.
                NavigationBar(
                    selectedIndex = selectedIndex,
                    onSelect = { index ->
                        if (index != selectedIndex) NavGraphLambda(2, navController).invoke(tabs[index].route)
                    },
                    expandedState = tabSwitchCount.intValue > 1,
                    onBack = { navController.navigate("focus") },
                    onHome = { navController.navigate("lock_in_settings") },
                    flags = pendingCount.intValue
                )
            }
        },
        containerColor = background
    ) { padding ->
        AppNavHost(
            padding,
            navController = navController,
            startDestination = startRoute
        )
    }
}

/**
 * Lays the tabs out in tabs.size + 1 equal-weight slots. The middle slot holds a text label, and
 * FocusButton is drawn over it at the top centre of the surrounding Box.
 */
@Composable
fun NavigationBar(
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    expandedState: Boolean,
    onBack: () -> Unit,
    onHome: () -> Unit,
    flags: Int
) {
    // one extra slot for the focus button in the middle
    val itemCount = tabs.size + 1
    // tabs after the middle sit one slot further right
    val pillTarget = ((if (selectedIndex >= tabs.size / 2) 1 else 0) + selectedIndex).toFloat()
    // Springs the pill between slots. Its value is read only inside drawBehind, so the animation
    // only redraws and does not recompose the row. A damping ratio below 1 lets it overshoot
    // slightly.
    val pillPosition = animateFloatAsState(
        targetValue = pillTarget,
        animationSpec = spring(dampingRatio = 0.7f, stiffness = 400f),
        label = "tabPill"
    )
    val pillColor = AppColors.current().primary.copy(alpha = 0.08f)

    Box(modifier = Modifier.fillMaxWidth()) {
        // Modifier order matters: the hairline is drawn across the full row, including the area
        // under the system navigation bar. navigationBarsPadding then insets the content, so the
        // 66dp height and the pill only cover the space above that inset.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.current().surface)
                .drawBehind {
                    drawLine(
                        color = Color.White.copy(alpha = 0.06f),
                        start = Offset.Zero,
                        end = Offset(size.width, 0f),
                        strokeWidth = 1.dp.toPx()
                    )
                }
                .navigationBarsPadding()
                .height(66.dp)
                .drawBehind {
                    // selectedIndex -1 gives pillTarget -1, which would draw the pill off the left
                    // edge, so drawing is skipped.
                    if (selectedIndex < 0) return@drawBehind
                    // Worked example with a 500px row and selectedIndex 2: there are 5 slots of
                    // 100px, and pillTarget becomes 3 because index 2 is past the middle. The
                    // pill's left edge is 3*100 + 15 = 315px and it is 70px wide, centred in the
                    // fourth slot. The 0.12 top offset plus 0.76 height centres it vertically.
                    val slotWidth = size.width / itemCount
                    drawRoundRect(
                        color = pillColor,
                        topLeft = Offset(slotWidth * pillPosition.value + slotWidth * 0.15f, size.height * 0.12f),
                        size = Size(slotWidth * 0.7f, size.height * 0.76f),
                        cornerRadius = CornerRadius(16.dp.toPx())
                    )
                }
        ) {
            // The focus column is emitted just before tab index tabs.size / 2. With four tabs the
            // order is tab0, tab1, focus, tab2, tab3, which matches the slot shift in pillTarget.
            tabs.forEachIndexed { index, tab ->
                if (index == tabs.size / 2) {
                    // label under the raised focus button
                    Column(
                        modifier = Modifier.weight(1.0f).fillMaxHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Pushes the label below the button, which overhangs this slot from above.
                        Spacer(Modifier.height(29.dp))
                        Text(
                            text = "Skupienie",
                            color = AppColors.current().primary,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1
                        )
                    }
                }
                // Only the settings tab can show a badge. It takes the flags argument, and every
                // other tab gets 0.
                NavTabItem(
                    item = tab,
                    selected = index == selectedIndex,
                    badgeCount = if (tab.route == "settings") flags else 0,
                    modifier = Modifier.weight(1.0f).fillMaxHeight(),
                    onClick = { onSelect(index) }
                )
            }
        }

        // TopCenter of the full-width Box lines up with the middle of the 5 equal slots. The -26dp
        // offset lifts the 72dp button so it sticks out above the bar's top edge.
        FocusButton(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = (-26).dp),
            onClick = onBack,
            onLongClick = onHome
        )
    }
}

/**
 * Draws a 72dp pulsing glow with a 56dp circular button inside it. Tap gives haptic feedback and
 * calls onClick. Long press calls onLongClick without haptics.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FocusButton(
    modifier: Modifier,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    val view = LocalView.current
    // Shared with combinedClickable so the pressed state drives the scale animation. It replaces
    // the ripple, since indication is null.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Shrinks to 88% while pressed. The low damping ratio makes it bounce back past 1.0 on
    // release.
    val scale = animateFloatAsState(
        targetValue = if (pressed) 0.88f else 1.0f,
        animationSpec = spring(dampingRatio = 0.45f, stiffness = 1500f),
        label = "focusScale"
    )
    // Runs for as long as the button is in composition: 2200ms from 0 to 1, then reverses, so one
    // full pulse takes 4400ms.
    val glow = rememberInfiniteTransition(label = "focusGlow").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "glow"
    )
    val glowColor = AppColors.current().accent

    Box(
        modifier = modifier
            .size(72.dp)
            .drawBehind {
                // The radius is half the 72dp box, so the glow fills the outer box. Its alpha
                // swings between 0 and 0.35 with the pulse.
                drawCircle(
                    color = glowColor.copy(alpha = 0.35f * glow.value),
                    radius = size.minDimension / 2f
                )
            },
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .graphicsLayer {
                    // Scale is read in the layer block, so pressing only updates the layer and
                    // does not recompose.
                    scaleX = scale.value
                    scaleY = scale.value
                }
                .clip(CircleShape)
                .background(AppColors.current().accent)
                .border(3.dp, AppColors.current().surface, CircleShape)
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onLongClick = onLongClick,
                    onClick = {
                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        onClick()
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Filled.CenterFocusStrong,
                contentDescription = "Skupienie",
                modifier = Modifier.size(28.dp),
                tint = AppColors.current().onAccent
            )
        }
    }
}

/**
 * Calls AppStartup.init from composition whenever isReady reports false, so it can run on each
 * recomposition until that changes. content is always shown, whether or not startup is ready.
 */
@Composable
fun StartupGate(
    onResult: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    if (!AppStartup.isReady.value) {
        AppStartup.init(context)
    }
    content()
}

@Composable
fun NavTabItem(
    item: NavTab,
    selected: Boolean,
    badgeCount: Int,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // Selected icons grow to 1.06x with a bouncy spring. The value is read in graphicsLayer, so
    // only the layer updates.
    val iconScale = animateFloatAsState(
        targetValue = if (selected) 1.06f else 1.0f,
        animationSpec = spring(dampingRatio = 0.42f, stiffness = 1500f),
        label = "tabIconScale"
    )
    // One animated tint is shared by the icon and the label, so both fade together over 220ms.
    val tint by animateColorAsState(
        targetValue = if (selected) AppColors.current().primary else AppColors.current().inactive,
        animationSpec = tween(220),
        label = "tabTint"
    )

    // bounceClick covers the whole slot, so taps anywhere in the column select the tab.
    Column(
        modifier = modifier.bounceClick(scale = 0.9f, onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            Icon(
                imageVector = if (selected) item.selectedIcon else item.icon,
                contentDescription = item.label,
                modifier = Modifier
                    .size(25.dp)
                    .graphicsLayer {
                        scaleX = iconScale.value
                        scaleY = iconScale.value
                    },
                tint = tint
            )
            // The badge is drawn only for positive counts. It is pinned to the icon's top-right
            // corner and pushed 9dp right and 5dp up, so it overlaps the icon's edge. The
            // surface-coloured border separates it from the icon.
            if (badgeCount > 0) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 9.dp, y = (-5).dp)
                        .size(17.dp)
                        .clip(CircleShape)
                        .background(AppColors.current().danger)
                        .border(2.dp, AppColors.current().surface, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Counts above 9 show "9+" to fit the 17dp circle. For example, 12 shows as
                    // "9+" and 3 shows as "3".
                    Text(
                        text = if (badgeCount > 9) "9+" else badgeCount.toString(),
                        color = Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        Spacer(Modifier.height(4.dp))
        // Uses the same tint as the icon. A heavier weight on the selected tab adds a second cue
        // besides colour.
        Text(
            text = item.label,
            color = tint,
            fontSize = 11.5.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            maxLines = 1
        )
    }
}

// true when both ends of a navigation transition are bottom-bar tabs
fun isTabTransition(scope: AnimatedContentTransitionScope<NavBackStackEntry>): Boolean =
    scope.initialState.destination.route in tabRoutes &&
        scope.targetState.destination.route in tabRoutes

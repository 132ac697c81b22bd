/*
 * Draws the blocking-modes screen as a grid of cards in Compose. ModesScreen keeps one remembered
 * state value per card badge, and refresh fills them from FocusPrefs and LockInController on every
 * ON_RESUME. Each recomposition rebuilds the card lists from those states. The lists are split
 * into pairs, and ModeList draws each pair as one row, using either an item's own content or a
 * standard ModeRow card. fmt turns counts into badge text.
 */
package app.freetime

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.config.ModeConfig
import app.data.Preloader
import app.icons.appsIcon
import app.icons.detoxIcon
import app.icons.feedIcon
import app.icons.focusIcon
import app.icons.hoursIcon
import app.icons.sitesIcon
import app.lang.Translations
import app.palette.appsAccent
import app.settings.FocusPrefs
import app.ui.ScreenScaffold
import app.ui.StatusPill
import app.ui.cardSurface
import app.ui.pressClick
import app.theme.AppTheme
import com.renrerio.service.LockInController

// Not used in this file.
private val initColor = Color(0xFF8A5CFF)
/**
 * Accent colours shared by the cards; colorSites is used by both the sites card and the detox
 * card.
 */
val colorDefault = Color(0xFF4C7DFF)
val colorSites = Color(0xFFFF5A4F)
val colorHours = Color(0xFFF5B82E)
val colorFocus = Color(0xFF7C5CFF)

/**
 * Describes one card. When content is non-null, ModeList calls it with the cell modifier and
 * ignores title, subtitle, icon, detail and onClick.
 */
data class ModeItem(
    val key: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector?,
    val color: Color,
    val detail: String?,
    val detailColor: Color,
    val content: (@Composable (Modifier) -> Unit)? = null,
    val onClick: () -> Unit = {}
)

/**
 * Draws a card with the icon at top left, an optional status pill at top right, and the title with
 * an optional subtitle pinned to the bottom.
 */
@Composable
fun ModeRow(
    title: String,
    subtitle: String,
    detail: String?,
    detailColor: Color,
    modifier: Modifier,
    icon: @Composable () -> Unit,
    onClick: () -> Unit
) {
    // Order matters here. heightIn comes before cardSurface so the surface covers the full minimum
    // height, and pressClick comes before padding so the padded edge is clickable too.
    val rowModifier = modifier
        .heightIn(min = 138.dp)
        .cardSurface(cornerRadius = 26)
        .pressClick(onClick = onClick)
        .padding(16.dp)

    Column(modifier = rowModifier) {
        Row(verticalAlignment = Alignment.Top) {
            icon()
            // The weighted spacer pushes the pill to the right edge of the card.
            Spacer(Modifier.weight(1f))
            if (detail != null) {
                StatusPill(detail, detailColor)
            }
        }
        // Takes all spare vertical height, so the text sits at the card's bottom with at least 14
        // dp above it. This only stretches because ModeList gives the card a bounded, filled
        // height.
        Spacer(Modifier.weight(1f).heightIn(min = 14.dp))
        Text(
            title,
            color = AppTheme.colors.textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // An empty subtitle removes the second line instead of leaving a blank gap.
        if (subtitle.isNotEmpty()) {
            Text(
                subtitle,
                color = AppTheme.colors.textSecondary,
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Screen entry point; onNavigate receives the numeric destination for the tapped card.
 */
@Composable
fun ModesScreen(onNavigate: (Int) -> Unit) {
    val context = LocalContext.current
    // Every state starts at zero, false, "off" or null, so these defaults show until the first
    // refresh.
    val wpiCount = remember { mutableIntStateOf(0) }
    val websitesCount = remember { mutableIntStateOf(0) }
    val feedAppsCount = remember { mutableIntStateOf(0) }
    val refreshing = remember { mutableStateOf(false) }
    val detoxLabel = remember { mutableStateOf<String?>(null) }
    val hourRangesCount = remember { mutableIntStateOf(0) }
    val lockActive = remember { mutableStateOf(false) }
    val grayscale = remember { mutableStateOf("off") }
    val splitApps = remember { mutableStateOf(false) }
    val overlayCount = remember { mutableIntStateOf(0) }

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner so the observer moves if the owner changes. A newly added
    // observer is sent the events up to the current state, so an already-resumed screen refreshes
    // at once.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                refresh(
                    context, wpiCount, websitesCount, feedAppsCount, refreshing, detoxLabel,
                    hourRangesCount, lockActive, grayscale, splitApps, overlayCount
                )
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // This runs during composition, so load is called again on each recomposition until
    // Preloader.loaded reports true.
    if (!Preloader.loaded.value) {
        Preloader.load(context)
    }

    // Rebuilt on every recomposition. Reading the state values here makes the screen recompose
    // when refresh changes them.
    val primaryItems = buildList {
        // With 3 feed apps the pill reads "3 " plus the translated suffix in the accent colour.
        // With 0 it shows a translated label in colorDefault.
        add(ModeItem(
            key = "feed",
            title = "Feed i Shorty",
            subtitle = "Tylko scrollowanie",
            icon = feedIcon,
            color = colorDefault,
            detail = if (feedAppsCount.intValue > 0) fmt(feedAppsCount.intValue) else Translations.translate("POLECANE"),
            detailColor = if (feedAppsCount.intValue > 0) AppTheme.colors.accent else colorDefault,
            onClick = { onNavigate(24) }
        ))
        // Unlike feed, this card always has a pill; a count of 0 shows "0" in the muted colour.
        add(ModeItem(
            key = "apps",
            title = "Aplikacje",
            subtitle = "Cała apka",
            icon = appsIcon,
            color = appsAccent,
            detail = fmt(wpiCount.intValue),
            detailColor = if (wpiCount.intValue > 0) AppTheme.colors.accent else AppTheme.colors.textMuted,
            onClick = { onNavigate(25) }
        ))
        add(ModeItem(
            key = "sites",
            title = "Strony",
            subtitle = "W przeglądarce",
            icon = sitesIcon,
            color = colorSites,
            detail = fmt(websitesCount.intValue),
            detailColor = if (websitesCount.intValue > 0) AppTheme.colors.accent else AppTheme.colors.textMuted,
            onClick = { onNavigate(19) }
        ))
        // Reads the mode config; the value is not used here.
        ModeConfig.keys
    }

    // The breaks entry fills the required fields with placeholders, because only its content
    // lambda is used.
    val advancedItems = buildList {
        add(ModeItem(
            key = "breaks",
            title = "",
            subtitle = "",
            icon = null,
            color = AppTheme.colors.accent,
            detail = null,
            detailColor = AppTheme.colors.accent,
            content = { mod -> BreaksCard(mod) }
        ))
        // The pill appears only while LockInController reports the lock as active.
        add(ModeItem(
            key = "focus",
            title = "Skupienie",
            subtitle = "Cały telefon",
            icon = focusIcon,
            color = colorFocus,
            detail = if (lockActive.value) Translations.translate("TRWA") else null,
            detailColor = AppTheme.colors.accent,
            onClick = { onNavigate(20) }
        ))
        // A running session puts its day label, from refresh, in the subtitle; otherwise a fixed
        // hint is shown.
        add(ModeItem(
            key = "detox",
            title = "Detox",
            subtitle = detoxLabel.value ?: "Na kilka dni",
            icon = detoxIcon,
            color = colorSites,
            detail = if (detoxLabel.value != null) Translations.translate("AKTYWNY") else null,
            detailColor = if (detoxLabel.value != null) AppTheme.colors.accent else AppTheme.colors.textPrimary,
            onClick = { onNavigate(21) }
        ))
        // The pill shows the raw number of ranges, without the suffix fmt adds.
        add(ModeItem(
            key = "hours",
            title = "Godziny",
            subtitle = if (hourRangesCount.intValue > 0) "Np. w nocy" else "Np. 22:00–07:00",
            icon = hoursIcon,
            color = colorHours,
            detail = if (hourRangesCount.intValue > 0) hourRangesCount.intValue.toString() else null,
            detailColor = if (hourRangesCount.intValue > 0) AppTheme.colors.accent else AppTheme.colors.textPrimary,
            onClick = { onNavigate(22) }
        ))
    }

    val readOnly = false

    // Each pair becomes one lazy item. Three primary cards give a row of two and a row of one;
    // four advanced cards give two full rows.
    ScreenScaffold(title = "Blokady") {
        primaryItems.chunked(2).forEach { row -> item { ModeList(row) } }
        advancedItems.chunked(2).forEach { row -> item { ModeList(row) } }
        item {
            OtherModes(
                overlayCount = overlayCount.intValue,
                splitApps = splitApps.value,
                grayscaleMode = grayscale.value,
                readOnly = readOnly,
                onNavigate = onNavigate
            )
        }
    }
}

/**
 * For example, 5 becomes "5 " plus the translated suffix, while 0 or any negative count becomes
 * "0".
 */
fun fmt(count: Int): String = if (count > 0) "$count ${Translations.translate("WŁ.")}" else "0"

/**
 * Reads every badge value synchronously and writes it into the given states; each write schedules
 * a recomposition of ModesScreen.
 */
fun refresh(
    context: Context,
    wpiCount: MutableIntState,
    websitesCount: MutableIntState,
    feedAppsCount: MutableIntState,
    refreshing: MutableState<Boolean>,
    detoxLabel: MutableState<String?>,
    hourRangesCount: MutableIntState,
    lockActive: MutableState<Boolean>,
    grayscale: MutableState<String>,
    splitApps: MutableState<Boolean>,
    overlayCount: MutableIntState
) {
    // Only list sizes are kept; the screen never sees the stored entries themselves.
    wpiCount.intValue = FocusPrefs.getBlockedPackages(context).size
    websitesCount.intValue = FocusPrefs.getBlockedWebsites(context).size
    feedAppsCount.intValue = FocusPrefs.getFeedBlockApps(context).size
    refreshing.value = false
    val s = FocusPrefs.loadDetoxSession(context)
    // A session with durationDays 7 on day 3 gives "Dzień 3 z 7". When durationDays is 0 or less,
    // the open-ended form is used. With no session the label is null, which clears the detox pill.
    detoxLabel.value = s?.let {
        val d = it.currentDay()
        if (it.durationDays > 0) "Dzień $d z ${it.durationDays}" else "Dzień $d · na stałe"
    }
    hourRangesCount.intValue = FocusPrefs.getHardBlockRanges(context).size
    lockActive.value = LockInController.isActive(context)
    grayscale.value = FocusPrefs.getGrayscaleMode(context)
    // A missing or null value counts as "blocked"; only the exact string "split_only" (the page's
    // selected-apps mode) sets splitApps to true.
    splitApps.value = (FocusPrefs.getPrefs(context).getString("split_screen_mode", "blocked") ?: "blocked") == "split_only"
    overlayCount.intValue = FocusPrefs.getOverlayRules(context).size
}

@Composable
fun BreaksCard(modifier: Modifier) {
    // Reads the mode config; the breaks tile is the compact form of the free-time screen.
    ModeConfig.keys
    FreeTimeScreen(true, modifier)
}

/**
 * Lays out up to two cards side by side with equal widths and heights.
 */
@Composable
internal fun ModeList(list: List<ModeItem>) {
    // IntrinsicSize.Min sets the row's height to its tallest child's minimum, so each card's
    // fillMaxHeight stretches to match its neighbour.
    Row(
        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        for (item in list) {
            // Weight 1 on every cell splits the width evenly between the cards.
            val itemModifier = Modifier.weight(1f).fillMaxHeight()
            val content = item.content
            if (content != null) {
                content(itemModifier)
            } else {
                ModeRow(
                    title = item.title,
                    subtitle = item.subtitle,
                    detail = item.detail,
                    detailColor = item.detailColor,
                    modifier = itemModifier,
                    icon = { item.icon?.let { Icon(it, contentDescription = null, tint = item.color) } },
                    onClick = item.onClick
                )
            }
        }
        // A lone card keeps half the row's width.
        if (list.size == 1) {
            Spacer(Modifier.weight(1f))
        }
    }
}

/*
 * Shared Compose building blocks for settings-style screens: cards, rows, switches, headers and a
 * collapsible section, all colored from AppTheme.colors. Cards and rows use IconBox for the
 * leading icon and route taps through pressable. CheckboxRow wraps CheckboxSwitch, so a tap on the
 * row and a tap on the switch each fire a haptic tick and then the same callback. CardContent runs
 * its builder into a fresh CardListScope first, then fills a LazyColumn with a NavigationHeader
 * item followed by the scope's items. ExpandableSection keeps its open flag in saveable state, so
 * it survives configuration changes.
 */
package app.promise

import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.icons.ActionIcons
import app.ui.pressable
import app.ui.screenBackground
import app.ui.surfaceCard
import app.theme.AppTheme
import app.theme.DisplayFontFamily as HeadingFont

object ComposeComponents {

/** Tinted card with an icon, a title and an optional subtitle; shows a chevron when clickable. */
@Composable
fun TitledCard(
    icon: ImageVector, tint: Color, title: String, subtitle: String?,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    val colors = AppTheme.colors
    Row(
        modifier = modifier.fillMaxWidth()
            .surfaceCard(background = tint.copy(alpha = 0.06f), border = tint.copy(alpha = 0.16f))
            .then(
                if (onClick != null) Modifier.pressable(onClick = onClick) else Modifier
            )
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconBox(icon, tint, 38.dp)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(title, color = tint, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            if (subtitle != null) {
                Text(subtitle, color = colors.muted, fontSize = 12.sp, lineHeight = 16.sp)
            }
        }
        // The chevron uses the same null check as pressable, so it appears exactly when the card
        // responds to taps.
        if (onClick != null) {
            Icon(ActionIcons.chevron(), null, Modifier.size(20.dp), tint)
        }
    }
}

/**
 * Rotates the ExpandMore icon between 0 and 180 degrees. The spring's damping ratio of 0.6 is
 * below 1, so the turn overshoots slightly before it settles.
 */
@Composable
fun ExpandChevron(expanded: Boolean, tint: Color) {
    val rotation by animateFloatAsState(
        if (expanded) 180f else 0f,
        spring(dampingRatio = 0.6f, stiffness = 400f),
        label = "chevron",
    )
    Icon(Icons.Filled.ExpandMore, null, Modifier.size(22.dp).graphicsLayer { rotationZ = rotation }, tint)
}

/** Expandable section — header "Dodatki" with a chevron that reveals the content.
 *  The subtitle is shown only while the section is collapsed. */
@Composable
fun ExpandableSection(subtitle: String?, initiallyExpanded: Boolean, content: @Composable () -> Unit) {
    val colors = AppTheme.colors
    // "Dodatki" is passed as a constant input, so the state is never reset by its inputs.
    // initiallyExpanded is only read when the state is first created, and later changes to it have
    // no effect.
    var expanded by rememberSaveable("Dodatki") { mutableStateOf(initiallyExpanded) }
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth()
                .padding(top = 14.dp)
                .pressable(scale = 0.98f) { expanded = !expanded }
                .padding(start = 2.dp, top = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Dodatki", color = colors.text, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                    fontFamily = HeadingFont, letterSpacing = (-0.4).sp,
                )
                // The subtitle shows only while the section is collapsed, so it disappears as soon
                // as the header is tapped.
                if (subtitle != null && !expanded) {
                    Text(subtitle, color = colors.muted, fontSize = 14.sp)
                }
            }
            Box(
                Modifier.size(34.dp).clip(CircleShape).background(colors.iconBackground),
                contentAlignment = Alignment.Center,
            ) {
                ExpandChevron(expanded, colors.text)
            }
        }
        // On enter, the height springs open while the fade starts 60ms later and lasts 220ms, so
        // content appears after the height begins to grow. On exit, the 120ms fade ends before the
        // 220ms shrink does.
        AnimatedVisibility(
            expanded,
            enter = expandVertically(spring(dampingRatio = 0.85f, stiffness = 400f)) +
                fadeIn(tween(durationMillis = 220, delayMillis = 60)),
            exit = shrinkVertically(tween(durationMillis = 220)) +
                fadeOut(tween(durationMillis = 120)),
        ) {
            content()
        }
    }
}

@Composable
fun IconBox(icon: ImageVector, tint: Color, size: Dp = 44.dp) {
    // The icon is half the box size: the default 44dp gives 22dp, and TitledCard's 38dp gives
    // 19dp.
    Box(
        Modifier.size(size).clip(CircleShape).background(AppTheme.colors.iconBackground),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, null, Modifier.size(size * 0.5f), tint) }
}

@Composable
fun ClickableRow(
    icon: ImageVector, tint: Color, title: String, subtitle: String?,
    modifier: Modifier = Modifier,
    badge: String? = null, badgeColor: Color = tint,
    trailing: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
) {
    val colors = AppTheme.colors
    // The whole row is the press target. There is no null check here because onClick is required.
    Row(
        modifier.fillMaxWidth().surfaceCard().pressable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 18.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconBox(icon, tint)
        Column(Modifier.weight(1f).padding(start = 14.dp)) {
            Text(title, color = colors.text, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            if (subtitle != null) {
                Text(subtitle, color = colors.muted, fontSize = 14.sp, lineHeight = 19.sp)
            }
        }
        // The badge reuses the SubtitleText pill, and badgeColor defaults to the row tint.
        if (badge != null) {
            Spacer(Modifier.width(8.dp))
            SubtitleText(badge, badgeColor)
        }
        Spacer(Modifier.width(6.dp))
        // A trailing composable replaces the default chevron rather than sitting beside it.
        if (trailing != null) {
            trailing()
        } else {
            Icon(ActionIcons.chevron(), null, Modifier.size(20.dp), colors.subtle)
        }
    }
}

@Composable
fun CenteredContainer(modifier: Modifier = Modifier, tint: Color = Color.Transparent,
                      content: @Composable () -> Unit) {
    // With the default transparent tint the border is invisible. The border only shows when a tint
    // is passed in.
    Box(modifier.fillMaxWidth().surfaceCard(border = tint).padding(20.dp)) {
        content()
    }
}

@Composable
fun SubtitleText(text: String, color: Color) {
    Box(
        Modifier.clip(RoundedCornerShape(50)).background(color.copy(alpha = 0.1f))
            .padding(horizontal = 9.dp, vertical = 3.dp),
    ) {
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun CardContent(title: String, subtitle: String? = null, onClick: (() -> Unit)? = null,
           actions: @Composable RowScope.() -> Unit = {},
           spacing: Dp = 12.dp, content: CardListScope.() -> Unit) {
    // A new scope is built on each recomposition, and content runs eagerly here, before the
    // LazyColumn exists.
    val scope = CardListScope()
    scope.content()
    LazyColumn(
        Modifier.fillMaxSize().background(screenBackground()),
        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(spacing),
    ) {
        // The header is always the first list item, and the scope's items are emitted after it.
        // onClick becomes the header's onBack, so passing it shows a back button and shrinks the
        // title.
        item { NavigationHeader(title, subtitle, onClick, actions) }
        scope.emitTo(this)
    }
}

@Composable
fun Caption(text: String, modifier: Modifier = Modifier,
            top: Dp, bottom: Dp) {
    // top and bottom have no defaults, so every caller must choose its own vertical spacing.
    Text(text, modifier.padding(start = 2.dp, top = top, bottom = bottom),
         color = AppTheme.colors.text, fontSize = 20.sp, fontWeight = FontWeight.Bold,
         fontFamily = HeadingFont, letterSpacing = (-0.4).sp)
}

/** Themed switch; a change also triggers haptic feedback. */
@Composable
fun CheckboxSwitch(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?,
                   enabled: Boolean = true) {
    val view = LocalView.current
    // When onCheckedChange is null, onChange stays null and the Switch gets no handler, so it
    // cannot be toggled. Otherwise the haptic tick fires before the caller's callback runs.
    val onChange: ((Boolean) -> Unit)? = onCheckedChange?.let { callback ->
        { value: Boolean ->
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            callback(value)
        }
    }
    val colors = AppTheme.colors
    // The unchecked track is transparent, so only the 35%-alpha accent border outlines the switch
    // when it is off.
    Switch(
        checked = checked, onCheckedChange = onChange,
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = colors.onAccent,
            checkedTrackColor = colors.accent,
            checkedBorderColor = Color.Transparent,
            checkedIconColor = Color.White,
            uncheckedThumbColor = colors.thumb,
            uncheckedTrackColor = Color.Transparent,
            uncheckedBorderColor = colors.accent.copy(alpha = 0.35f),
            uncheckedIconColor = colors.border,
        ),
    )
}

/** A row with icon, title, subtitle and a switch on the right. Full-row hitbox. */
@Composable
fun CheckboxRow(
    icon: ImageVector, tint: Color, title: String, subtitle: String?,
    checked: Boolean, onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier, enabled: Boolean = true,
) {
    val colors = AppTheme.colors
    val view = LocalView.current
    Row(modifier.fillMaxWidth().surfaceCard()
            .pressable(enabled = enabled) {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                // A row tap requests the opposite of the current checked value. The parent must
                // feed the new value back in through checked, or the switch will not move.
                onCheckedChange(!checked)
            }
            .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The icon is tinted with the subtle color while disabled, giving a visible cue alongside
        // the disabled switch.
        IconBox(icon, if (enabled) tint else colors.subtle)
        Column(Modifier.weight(1f).padding(start = 14.dp)) {
            Text(title, color = colors.text, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
            if (subtitle != null) {
                Text(subtitle, color = colors.muted, fontSize = 14.sp, lineHeight = 19.sp)
            }
        }
        Spacer(Modifier.width(8.dp))
        // The raw callback is passed here because CheckboxSwitch adds its own haptic. Each path,
        // row tap or switch tap, therefore fires exactly one tick.
        CheckboxSwitch(checked, onCheckedChange, enabled)
    }
}

@Composable
fun NavigationHeader(title: String, subtitle: String?, onBack: (() -> Unit)?,
                     icon: @Composable RowScope.() -> Unit = {}) {
    val colors = AppTheme.colors
    Row(
        Modifier.fillMaxWidth().padding(top = 26.dp, bottom = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back button and its spacer exist only when onBack is non-null. Without them the
        // title starts at the left edge.
        if (onBack != null) {
            Box(
                Modifier.size(42.dp).clip(CircleShape).background(colors.surface)
                    .border(1.dp, colors.border, CircleShape)
                    .pressable(scale = 0.88f, onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(ActionIcons.back(), "Wstecz", Modifier.size(20.dp), colors.text)
            }
            Spacer(Modifier.width(14.dp))
        }
        Column(Modifier.weight(1f)) {
            // The title is 24sp on screens with a back button and 36sp on top-level screens.
            Text(
                title, color = colors.text, fontSize = if (onBack != null) 24.sp else 36.sp,
                fontWeight = FontWeight.Bold, fontFamily = HeadingFont, letterSpacing = (-1).sp,
            )
            if (subtitle != null) {
                Text(subtitle, color = colors.muted, fontSize = 15.sp, lineHeight = 20.sp)
            }
        }
        // The trailing slot is a Row, so several action composables line up horizontally after the
        // weighted title column.
        Row(verticalAlignment = Alignment.CenterVertically) { icon() }
    }
}

    // The names other screens call these cards and switches by.

    @Composable
    fun CheckToggle(checked: Boolean, onCheckedChange: ((Boolean) -> Unit)?, enabled: Boolean = true) =
        CheckboxSwitch(checked, onCheckedChange, enabled)

    @Composable
    fun InfoCard(icon: ImageVector, tint: Color, title: String, subtitle: String?) = TitledCard(icon, tint, title, subtitle)

    @Composable
    fun CardContentBlock(modifier: Modifier = Modifier, tint: Color = Color.Transparent, content: @Composable () -> Unit) =
        CenteredContainer(modifier, tint, content)
}

/*
 * Renders one of several small Compose UI pieces from a single shared mutable state, with the
 * piece picked by an integer index. The class is itself a composable lambda, so an instance can be
 * passed anywhere a content slot is expected, as the index 13 branch does with a nested instance.
 * Each branch reads state.value as its own expected type, so the caller must pair each index with
 * a state holding that type. Click handlers are built from the same state plus a fixed number and
 * are remembered, so each composition slot keeps one handler instance.
 */
package app.detox

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.limits.LimitLabels
import app.links.ContextAction
import app.options.IndexedAction
import app.rules.RuleLabels
import app.screens.StateAction
import app.settings.SettingsLabels
import app.theme.AppTheme
import app.ui.AppIcons
import app.ui.ScreenHeader
import app.ui.StatusCard
import app.ui.bounceClickable

/** Composable content blocks that render from a single state, chosen by [screenIndex]. */
class MainScreenContent(
    val state: MutableState<*>,
    val screenIndex: Int,
) : @Composable () -> Unit {

    /**
     * Secondary constructor that always selects index 16, which has no explicit branch and so
     * renders the pending status card in the else branch; context and otherState play no part in
     * the result.
     */
    constructor(context: Context, otherState: State<*>, state: MutableState<*>) : this(state, 16)

    /**
     * Dispatches on screenIndex; indices 0 through 15 have explicit branches and every other
     * value, including negatives, falls through to the else branch.
     */
    @Composable
    override fun invoke() {
        when (screenIndex) {
            // remember has no keys here, so the ClickAction built on first composition, with the
            // state captured then, is reused on every recomposition at this slot.
            0 -> TextButton(
                onClick = remember { ClickAction(state, 1) },
                content = DetoxLabels.buttonLabel,
            )
            // Expects a Set in state and shows its element count, so a three-element set displays
            // "3"; any other type throws ClassCastException.
            1 -> Text(
                (state.value as Set<*>).size.toString(),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                color = AppTheme.colors().accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Same rendering as index 1: a Set in state, shown as its element count.
            2 -> Text(
                (state.value as Set<*>).size.toString(),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                color = AppTheme.colors().accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Expects a String in state; the tint is recomputed on every recomposition as the text
            // changes.
            3 -> Icon(
                Icons.Filled.AddCircle,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                // Highlighted only once the input is non-blank and contains a dot
                tint = if (!(state.value as String).isBlank() && (state.value as String).contains(".")) {
                    AppTheme.colors().accent
                } else {
                    AppTheme.colors().muted
                },
            )
            4 -> TextButton(
                onClick = remember { ClickAction(state, 22) },
                content = RuleLabels.buttonLabel,
            )
            // The send icon takes the primary color for any non-blank text, so "a" is primary
            // while "" or "   " is muted; unlike index 3, no dot is required.
            5 -> Icon(
                AppIcons.send,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = if (!(state.value as String).isBlank()) AppTheme.colors().primary else AppTheme.colors().muted,
            )
            6 -> TextButton(
                onClick = remember { ClickAction(state, 26) },
                content = LimitLabels.buttonLabel,
            )
            // A full-width pill with rounded corners on the primary background; clip comes before
            // background so the fill follows the rounded shape, and the padding comes after
            // bounceClickable, so it sits inside the touch area.
            7 -> Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(AppTheme.colors().primary)
                    .bounceClickable(onClick = remember { StateAction(state, 3) })
                    .padding(vertical = 15.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    AppIcons.schedule,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = AppTheme.colors().onPrimary,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    "Zmie\u0144 godziny",
                    color = AppTheme.colors().onPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            8 -> TextButton(
                onClick = remember { StateAction(state, 18) },
                content = SettingsLabels.dialogButtonLabel,
            )
            // The back handler captures the state while the result handler is built from the index
            // alone, and both are remembered without keys.
            9 -> ScreenHeader(
                title = "Poziom s\u0142\u00f3wek",
                onBack = remember { StateAction(state, 19) },
                onResult = remember { IndexedAction(19) },
            )
            // LocalContext is read during composition so the privacy button's action can be built
            // from the current Android context.
            10 -> {
                val context = LocalContext.current
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    TextButton(
                        onClick = remember { StateAction(state, 6) },
                        content = SettingsLabels.backButtonLabel,
                    )
                    // This remember is keyed on the context and a constant string, so a new
                    // ContextAction is built only when the context changes.
                    TextButton(
                        onClick = remember(context, "https://app.example/privacy.html") { ContextAction(context, 11) },
                        content = SettingsLabels.privacyPolicyLabel,
                    )
                }
            }
            // Expects a List rather than a Set and uses slightly larger padding (10 by 4 dp) than
            // indices 1 and 2.
            11 -> Text(
                (state.value as List<*>).size.toString(),
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                color = AppTheme.colors().accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Expects a Boolean in state: true shows the toggled-on icon, false the toggled-off
            // icon.
            12 -> Icon(
                if (state.value as Boolean) AppIcons.toggledOn else AppIcons.toggledOff,
                contentDescription = null,
                tint = AppTheme.colors().muted,
            )
            // The button's content is a nested instance on the same state with index 12, so this
            // state must hold a Boolean for the inner icon.
            13 -> IconButton(
                onClick = remember { StateAction(state, 24) },
                content = MainScreenContent(state, 12),
            )
            // Inline error row: an accent-tinted error icon followed by the message, which must be
            // a non-null String in state.
            14 -> Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Outlined.ErrorOutline,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = AppTheme.colors().accent,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    state.value as String,
                    color = AppTheme.colors().accent,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
            }
            // The border uses the accent color at 30% alpha, and the padding is applied after the
            // border, so the 14 dp inset falls inside the outline.
            15 -> Row(
                modifier = Modifier
                    .border(1.dp, AppTheme.colors().accent.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    AppIcons.notice,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = AppTheme.colors().accent,
                )
                Spacer(Modifier.width(10.dp))
                // State may be typed as a nullable String, but the non-null assertion below throws
                // NullPointerException when it holds null.
                val value = state.value as String?
                Text(
                    value!!,
                    color = AppTheme.colors().accent,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
            }
            else -> {
                // Fallback card for index 16 and any unmatched index, showing the pending icon and
                // highlight color with the state's String as its detail text.
                val icon = AppIcons.pending
                val color = AppTheme.colors().highlight
                val value = state.value as String?
                StatusCard(icon, color, "Czeka na zgod\u0119 partnera", value!!)
            }
        }
    }
}

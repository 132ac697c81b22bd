/*
 * Renders one of two lists chosen by kind. Kind 0 gives a level selector and app groups that
 * expand into a per-group editor; any other kind gives installed apps with remove buttons and an
 * add button. State is shared through MutableState holders passed in. levelMap maps package names
 * to levels. partnerStatus means the expanded group name in level mode and the package awaiting
 * consent in app mode. levelState and the entries of apps are cast to a different type in each
 * mode, so the caller must pass values that match kind.
 */
package app.blocker.ui

import app.ui.bounceClick
import app.theme.AppTheme
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * apps is untyped: each entry is cast to AppGroup when kind is 0 and to InstalledApp otherwise,
 * and a mismatch throws ClassCastException during composition.
 */
private class AppListContent(
    private val kind: Int,
    private val apps: List<*>,
    private val requiresConsent: Boolean,
    private val context: Context,
    private val callbacks: FilterState,
    private val levelMap: MutableState<Map<String, Int>>,
    private val partnerStatus: MutableState<String?>,
    private val levelState: MutableState<*>
) {
    @Composable
    operator fun invoke() {
        // Only 0 selects the level list; every other value, not just 1, falls through to the app
        // list.
        if (kind == 0) {
            LevelList()
        } else {
            AppList()
        }
    }

    @Composable
    private fun LevelList() {
        Column(modifier = Modifier.animateContentSize()) {
            // When kind is 0, levelState must be a MutableIntState. Its value is the global level,
            // used as the fallback for any package missing from levelMap.
            val intState = levelState as MutableIntState
            // Without requiresConsent, the selector gets -1 instead of the stored level, but a
            // chosen level is still passed to callbacks.updateState.
            val level = if (requiresConsent) intState.intValue else -1
            ContentFilterUi.StrengthSelector(level, true) { newLevel ->
                callbacks.updateState(newLevel)
            }
            // Uses the same -1 rule as the selector, so the description and the selector receive
            // the same value.
            ProgressIndicatorIcon.Show(
                if (requiresConsent) intState.intValue else -1,
                label = "levelDesc",
                content = AppRowParts.levelDescription
            )
            for (group in apps) {
                // The cast is checked per entry, so one wrong element fails only when the loop
                // reaches it.
                group as AppGroup
                // A group shows the highest level set for any of its packages.
                val effectiveLevel = group.packages.maxOf { pkg -> levelMap.value[pkg] ?: intState.intValue }
                // Here partnerStatus holds the name of the expanded group.
                val requestingGroupName = partnerStatus.value == group.groupName
                Spacer(modifier = Modifier.height(10.dp))
                // Tapping a row toggles it. The row writes its group name to partnerStatus, or
                // null if it was already open, so at most one group is expanded at a time.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .bounceClick(onClick = {
                            partnerStatus.value = if (requestingGroupName) null else group.groupName
                        })
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppRowParts.AppIcon(group.icon)
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        group.groupName,
                        modifier = Modifier.weight(1f),
                        color = AppTheme.colors().textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // effectiveLevel indexes ContentFilterUi.levels directly. For example,
                    // packages a and b with levelMap a→1 and a global level of 3 give max(1, 3) =
                    // 3, so entry 3's first element is shown.
                    Text(
                        ContentFilterUi.levels[effectiveLevel].first,
                        color = AppTheme.colors().textSecondary,
                        fontSize = 13.sp
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The arrow points up while this group is the expanded one and down otherwise.
                    Text(
                        if (requestingGroupName) "▴" else "▾",
                        color = AppTheme.colors().textMuted,
                        fontSize = 13.sp
                    )
                }
                // The editor gets the same effectiveLevel, levelMap and intState used to draw this
                // row.
                AnimatedVisibility(
                    visible = requestingGroupName,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically()
                ) {
                    GroupLevelEditor(effectiveLevel, callbacks, context, group, levelMap, intState)
                }
            }
        }
    }

    @Composable
    private fun AppList() {
        Column {
            // The empty message is informational only; the consent note and the add button below
            // are still drawn.
            if (apps.isEmpty()) {
                Text(
                    "Żadna z wybranych apek nie jest zainstalowana. Dodaj apki, na które AI ma patrzeć.",
                    color = AppTheme.colors().textSecondary,
                    fontSize = 13.sp
                )
                Spacer(modifier = Modifier.height(10.dp))
            }
            for (app in apps) {
                // In app mode each entry must be an InstalledApp; its icon and label fill the row.
                app as InstalledApp
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppRowParts.AppIcon(app.icon)
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        app.label,
                        modifier = Modifier.weight(1f),
                        color = AppTheme.colors().textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The remove button does not change the list itself. It hands the app,
                    // requiresConsent, levelMap and context to callbacks.requestRemoval.
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(AppTheme.colors().danger.copy(alpha = 0.08f))
                            .border(1.dp, AppTheme.colors().danger.copy(alpha = 0.2f), CircleShape)
                            .bounceClick(pressedScale = 0.88f, onClick = {
                                callbacks.requestRemoval(app, requiresConsent, levelMap, context)
                            }),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            RemoveIcon,
                            "Usuń",
                            Modifier.size(14.dp),
                            tint = AppTheme.colors().danger.copy(alpha = 0.8f)
                        )
                    }
                }
            }

            // Shown only when removal needs partner consent, matching the flag passed to
            // requestRemoval.
            if (requiresConsent) {
                Text(
                    "Usunięcie aplikacji z listy wymaga zgody partnera.",
                    modifier = Modifier.padding(top = 4.dp),
                    color = AppTheme.colors().textMuted,
                    fontSize = 12.sp
                )
            }

            // In this mode partnerStatus holds the package awaiting partner consent, and the
            // waiting line appears only while it is non-null.
            val requestingPkg = partnerStatus.value
            if (requestingPkg != null) {
                Text(
                    "Czeka na zgodę partnera: $requestingPkg",
                    modifier = Modifier.padding(top = 6.dp),
                    color = AppTheme.colors().warning,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            Spacer(modifier = Modifier.height(8.dp))
            // Tapping sets levelState to true, so in app mode levelState must hold a Boolean. The
            // unchecked cast checks only that it is a MutableState, so a wrong value type fails
            // only when the value is written.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(AppTheme.colors().accent.copy(alpha = 0.14f))
                    .border(1.dp, AppTheme.colors().accent.copy(alpha = 0.35f), RoundedCornerShape(14.dp))
                    .bounceClick(onClick = {
                        @Suppress("UNCHECKED_CAST")
                        (levelState as MutableState<Boolean>).value = true
                    })
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has no content description; the text beside it labels the button.
                Icon(AddIcon, null, Modifier.size(18.dp), tint = AppTheme.colors().onAccent)
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    "Dodaj aplikację",
                    color = AppTheme.colors().onAccent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

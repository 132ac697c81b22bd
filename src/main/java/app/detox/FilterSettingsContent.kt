package app.detox

import app.theme.AppFonts
import app.theme.AppTheme
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrerio.service.FeedApp
import app.renrerio.ui.InsightScreens
import app.ui.PrimaryButton
import app.ui.pressClickable
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

@Composable
fun BlockedAppsCard(
    scope: CoroutineScope,
    context: Context,
    blockedApps: MutableState<Set<String>>,
    pickerApps: MutableState<List<FeedApp>?>,
    pickerLoading: MutableState<Boolean>,
    pickerVisible: MutableState<Boolean>,
    buttonContent: @Composable RowScope.() -> Unit,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Rounded.Apps,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colors().icon,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "Aplikacje do zablokowania",
                color = AppTheme.colors().text,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.weight(1f))
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = AppTheme.colors().highlight.copy(alpha = 0.12f),
            ) {
                // Number of apps currently selected for blocking
                Text(
                    blockedApps.value.size.toString(),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                    color = AppTheme.colors().highlight,
                    fontSize = 12.sp,
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Button(
            onClick = { openAppPicker(scope, pickerApps, pickerLoading, pickerVisible, context) },
            modifier = Modifier.fillMaxWidth(1.0f).height(44.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors().accent),
            content = buttonContent,
        )
    }
}

@Composable
fun FeedAppToggle(
    app: FeedApp,
    style: FeedStyle,
    context: Context,
    enabledFeeds: MutableState<Set<String>>,
    blockedPackages: Set<String>,
    feedChanges: MutableState<Boolean>,
) {
    val enabled = enabledFeeds.value.contains(app.key)
    // A fully blocked app overrides the per-feed switch
    val fullyBlocked = app.packages.any { it in blockedPackages }
    val subtitle = if (fullyBlocked) {
        "Ca\u0142a apka jest zablokowana \u2014 pe\u0142na blokada ma pierwsze\u0144stwo."
    } else if (!enabled) {
        "Wy\u0142\u0105czone \u2014 " + style.description.replaceFirstChar { it.lowercase(Locale.ROOT) }
    } else {
        style.description
    }
    SettingsToggleRow(
        style.icon,
        style.tint,
        app.label,
        subtitle,
        enabled,
        { checked -> setFeedEnabled(context, app, enabledFeeds, feedChanges, checked) },
        null,
        enabled || !fullyBlocked,
    )
}

@Composable
fun RevealButton(
    revealed: MutableState<Boolean>,
    firstState: MutableState<Boolean>,
    secondState: MutableState<Boolean>,
    thirdState: MutableState<Boolean>,
    counter: MutableIntState,
    progress: MutableFloatState,
    content: @Composable RowScope.() -> Unit,
) {
    if (!revealed.value) {
        TextButton(
            onClick = { reveal(firstState, secondState, thirdState, counter, progress) },
            content = content,
        )
    }
}

@Composable
fun WholePhoneFilterCard(
    context: Context,
    filter: FilterSettings,
    lastRefresh: MutableLongState,
    filterEnabled: MutableState<Boolean>,
    skippedVisible: MutableState<Boolean>,
    skippedCount: MutableIntState,
) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Ca\u0142y telefon",
                    color = AppTheme.colors().text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    InsightScreens.localize(
                        "Filtr patrzy na ka\u017cd\u0105 aplikacj\u0119 opr\u00f3cz telefonu, aparatu i galerii.",
                        "The filter watches every app except the phone, camera and gallery.",
                    ),
                    color = AppTheme.colors().textMuted,
                    fontSize = 12.sp,
                )
            }
            // Re-read the real filter state whenever a refresh is requested
            LaunchedEffect(lastRefresh.longValue) {
                refreshFilterEnabled(filterEnabled, context)
            }
            SettingsSwitch(
                filterEnabled.value,
                { on -> setWholePhoneFilter(filter, context, filterEnabled, on) },
            )
        }
        if (filterEnabled.value) {
            Spacer(Modifier.height(10.dp))
            Text(
                InsightScreens.localize(
                    "Aplikacje bez filmik\u00f3w sprawdza rzadziej, a nieruchomego ekranu nie analizuje drugi raz: mniej baterii, ta sama ochrona.",
                    "Apps without videos are checked less often and a still screen is not analysed twice: less battery, the same protection.",
                ),
                color = AppTheme.colors().textMuted,
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth(1.0f)
                    .padding(top = 12.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(AppTheme.colors().card)
                    .pressClickable(onClick = { skippedVisible.value = true })
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        InsightScreens.localize("Pomijane aplikacje", "Skipped apps"),
                        color = AppTheme.colors().text,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        if (skippedCount.intValue == 0) {
                            InsightScreens.localize(
                                "\u017badna: filtr patrzy wsz\u0119dzie",
                                "None: the filter watches everywhere",
                            )
                        } else {
                            InsightScreens.localize("Pomini\u0119te: ", "Skipped: ") + skippedCount.intValue
                        },
                        color = AppTheme.colors().textSecondary,
                        fontSize = 12.5.sp,
                    )
                }
                Text(
                    InsightScreens.localize("Zmie\u0144", "Change"),
                    color = AppTheme.colors().text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

@Composable
fun SkippedAppsScreen(
    skipped: Set<String>,
    context: Context,
    filter: FilterSettings,
    onClose: () -> Unit,
    apps: MutableState<List<InstalledApp>?>,
    selection: SnapshotStateMap<String, Boolean>,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors().background)
            .systemBarsPadding(),
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(1.0f).padding(top = 14.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    InsightScreens.localize("Pomijane aplikacje", "Skipped apps"),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors().text,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.display,
                )
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(AppTheme.colors().card)
                        .pressClickable(pressedScale = 0.9f, onClick = onClose),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Rounded.Close,
                        contentDescription = InsightScreens.localize("Zamknij", "Close"),
                        modifier = Modifier.size(20.dp),
                        tint = AppTheme.colors().text,
                    )
                }
            }
            Text(
                InsightScreens.localize(
                    "Wy\u0142\u0105cz aplikacje, w kt\u00f3rych na pewno nie ma film\u00f3w ani zdj\u0119\u0107 (bank, notatki, mapy). Filtr ich nie skanuje, wi\u0119c telefon zu\u017cywa mniej baterii.",
                    "Turn off apps that surely have no videos or photos (bank, notes, maps). The filter does not scan them, so the phone uses less battery.",
                ),
                color = AppTheme.colors().textSecondary,
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
            Spacer(Modifier.height(12.dp))
            val list = apps.value
            if (list == null) {
                // Installed apps are still loading
                Box(
                    modifier = Modifier.fillMaxWidth(1.0f).weight(1.0f),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = AppTheme.colors().text)
                }
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1.0f),
                    contentPadding = PaddingValues(bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(list) { app -> SkippedAppRow(app, selection) }
                }
            }
            PrimaryButton(
                InsightScreens.localize("Zapisz", "Save"),
                { saveSkippedApps(onClose, apps, selection, context, skipped, filter) },
                Modifier.padding(top = 4.dp, bottom = 16.dp),
            )
        }
    }
}

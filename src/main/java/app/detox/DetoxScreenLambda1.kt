/*
 * Composable building blocks for a blocking flow: a confirmation summary with a duration picker,
 * an onboarding screen, an invite row with two action buttons, and a searchable app list. Callers
 * own every piece of state and pass it in as Compose state holders. These functions read those
 * holders on each recomposition, and the child widgets they are handed to (the duration options,
 * the text field's updater, the invite actions) write back through them. The displayed text
 * therefore always follows the shared state, with no explicit syncing.
 */
package app.detox

import android.content.Context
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.appsearch.SearchFieldSlots
import app.blocker.AppListContent
import app.blocklist2.StateUpdater
import app.ui.PrimaryButton
import app.ui.itemEntry
import app.ui.AppIcons
import app.onboarding.OnboardingStep
import app.pairing.InviteAction
import app.pairing.InviteActionButton
import app.theme.AppFonts
import app.theme.AppTheme
import kotlinx.coroutines.CoroutineScope

/**
 * Reads days and both selection sets on every recomposition. Because days is also passed to
 * BlockDurationOptions, picking another duration rebuilds the summary sentence above the picker.
 */
@Composable
fun BlockConfirmationContent(days: MutableIntState, selectedApps: State<Set<*>>, selectedSites: State<Set<*>>) {
    Column {
        // 0 days means a permanent block
        val durationText = when (days.intValue) {
            0 -> "na stale (permanentnie)"
            1 -> "na 1 dzien"
            else -> "na " + days.intValue + " dni"
        }
        // With 3 apps, 2 sites and 7 days the sentence is "Zablokujesz 3 aplikacji i 2 stron na 7
        // dni." The app count is always shown, even when it is 0, but the sites part disappears
        // when no site is selected.
        val appCount = selectedApps.value.size
        val sitesText = if (selectedSites.value.isNotEmpty()) " i " + selectedSites.value.size + " stron" else ""
        Text(
            "Zablokujesz " + appCount + " aplikacji" + sitesText + " " + durationText + ".",
            color = AppTheme.colors().textSecondary,
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
        Spacer(Modifier.height(12.dp))
        val cardColor = AppTheme.colors().highlight.copy(alpha = 0.08f)
        val cardShape = RoundedCornerShape(10.dp)
        // The border uses the same 10 dp radius as the surface shape so the outline lines up with
        // the filled background. The fill is the highlight colour at 8% alpha and the border the
        // same colour at 20%.
        Surface(
            modifier = Modifier.border(1.dp, AppTheme.colors().highlight.copy(alpha = 0.2f), RoundedCornerShape(10.dp)),
            shape = cardShape,
            color = cardColor
        ) {
            BlockDurationOptions(days)
        }
        Spacer(Modifier.height(12.dp))
        Text(
            "Czy na pewno chcesz to zrobic?",
            color = AppTheme.colors().textPrimary,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * steps and stepColors are read in parallel by index, so stepColors needs at least steps.size
 * entries or the loop throws IndexOutOfBoundsException.
 */
@Composable
fun HowItWorksScreen(onStart: () -> Unit, steps: List<Triple<ImageVector, String, String>>, stepColors: List<Color>) {
    Box(Modifier.fillMaxSize().background(AppTheme.colors().background).systemBarsPadding()) {
        Column(Modifier.fillMaxSize().padding(horizontal = 24.dp)) {
            // weight(1f) gives the scrolling column only the height left over after the button and
            // bottom spacer, which keeps the button fixed below the scrolled content.
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                Spacer(Modifier.height(40.dp))
                Text(
                    "Jak to dzia\u0142a",
                    modifier = Modifier.itemEntry(0),
                    color = AppTheme.colors().textPrimary,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.heading
                )
                Spacer(Modifier.height(28.dp))
                Column(verticalArrangement = Arrangement.spacedBy(22.dp)) {
                    // itemEntry indices run title 0, steps 1 to n, then button n + 1, so with
                    // three steps the button gets index 4.
                    steps.forEachIndexed { index, (icon, title, description) ->
                        OnboardingStep(icon, stepColors[index], title, description, Modifier.itemEntry(index + 1))
                    }
                }
                Spacer(Modifier.height(24.dp))
            }
            PrimaryButton("Zaczynamy", onStart, Modifier.fillMaxWidth().itemEntry(steps.size + 1))
            Spacer(Modifier.height(20.dp))
        }
    }
}

/**
 * Both buttons act on the same scope, invite holder and context, and the two actions differ only
 * in their last integer argument.
 */
@Composable
fun InviteRow(scope: CoroutineScope, invite: MutableState<*>, context: Context) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(
                "Wy\u015blij zaproszenie",
                color = AppTheme.colors().textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                "Do dowolnej aplikacji: WhatsApp, Messenger, SMS\u2026",
                color = AppTheme.colors().textSecondary,
                fontSize = 12.5.sp
            )
        }
        val copyIcon = Icons.Filled.ContentCopy
        // The remember keys are scope and context only, so each action object is rebuilt when
        // either of them changes. Until then it keeps the invite holder it was first created with.
        val onCopy = remember(scope, context) { InviteAction(scope, invite, context, 0) }
        InviteActionButton(copyIcon, "Kopiuj", onCopy)
        Spacer(Modifier.width(8.dp))
        val shareIcon = AppIcons.share()
        val onShare = remember(scope, context) { InviteAction(scope, invite, context, 1) }
        InviteActionButton(shareIcon, "Udost\u0119pnij", onShare)
    }
}

/**
 * Typed text reaches query through the remembered updater, and the list below is built from apps
 * and onAppClick.
 */
@Composable
fun AppSearchList(apps: ArrayList<*>, query: MutableState<String>, onAppClick: (Any?) -> Unit) {
    Column {
        OutlinedTextField(
            value = query.value,
            onValueChange = remember { StateUpdater(query, 10) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = SearchFieldSlots.placeholder,
            leadingIcon = SearchFieldSlots.leadingIcon,
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppTheme.colors().textPrimary,
                unfocusedTextColor = AppTheme.colors().textPrimary,
                cursorColor = AppTheme.colors().accent,
                focusedBorderColor = AppTheme.colors().accent,
                unfocusedBorderColor = AppTheme.colors().outline
            )
        )
        Spacer(Modifier.height(8.dp))
        // The 380 dp height cap bounds the list inside the column, and its content is rebuilt only
        // when apps or onAppClick change.
        LazyColumn(
            modifier = Modifier.heightIn(max = 380.dp),
            content = remember(apps, onAppClick) { AppListContent(apps, onAppClick, 1) }
        )
    }
}

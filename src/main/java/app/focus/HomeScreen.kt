/*
 * The home tab: the frog hero with today's score, the period summary, the three stat cards and
 * today's apps. Opening it loads the stats (refreshStats) and runs the home-open sync
 * (UpdateChecker); a streak won yesterday is celebrated once a day.
 */
package app.focus

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.core.BillingManager
import app.core.SymeVan
import app.focus.data.FrogProfile
import app.theme.appColors as palette

/**
 * onNavigate opens a route on top of home; onNavigateTab switches to a bottom-bar tab.
 */
@Composable
fun HomeScreen(onNavigate: (String) -> Unit, onNavigateTab: (String) -> Unit) {
    val context = LocalContext.current
    val state = remember { mutableStateOf<NudgeUiState?>(null) }
    // Set by refreshStats to the streak length when yesterday's goal was met (once a day).
    val streakWon = remember { mutableIntStateOf(0) }
    val pendingRequests = remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) { refreshStats(state, streakWon, context) }
    LaunchedEffect(Unit) { UpdateChecker(pendingRequests, context) }
    // Premium comes from Play billing (BillingManager.premiumState), which answers unpaid here.
    val profile = remember(BillingManager.premiumState.value) { FrogProfile.load(context, premium = BillingManager.premiumState.value) }
    val walletOn = remember { SymeVan.isEnabled(context) }
    val current = state.value

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        showProfileCard(
            state = current,
            profile = profile,
            onOpenStreak = { onNavigateTab("progress") },
            onAddBlocks = { onNavigateTab("blocking") },
            onTopUp = if (walletOn) ({ onNavigate("wallet") }) else null,
        )
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            showPeriodStats(
                state = current,
                onOpenStats = { onNavigateTab("progress") },
                onPeriodA = { onNavigateTab("progress") },
                onPeriodB = { onNavigateTab("progress") },
            )
            if (current != null) {
                Spacer(modifier = Modifier.height(12.dp))
                NudgeTabsScreen(
                    current,
                    0,
                    scrollingSlot = { onNavigateTab("progress") },
                    spentSlot = { onNavigate("wallet") },
                    attemptSlot = { onNavigate("block_list") },
                )
                Spacer(modifier = Modifier.height(12.dp))
                showAppList(
                    state = current,
                    onOpenStats = { onNavigateTab("progress") },
                    onAppClick = { onNavigate("block_list") },
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
    }

    if (streakWon.intValue > 0) {
        AlertDialog(
            onDismissRequest = { streakWon.intValue = 0 },
            confirmButton = { TextButton(onClick = { streakWon.intValue = 0 }) { Text("OK") } },
            text = { Text(streakMessage(streakWon.intValue), color = palette().textPrimary) },
            containerColor = palette().surface,
        )
    }
}

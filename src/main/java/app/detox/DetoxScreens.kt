/*
 * Builds two Compose screens, each keeping its UI state in remembered MutableStates that it hands
 * down to helper composables and dialogs. Dialogs are driven by boolean states: setting one true
 * adds an AlertDialog to the composition, and dismiss handlers set it back to false. Helpers
 * receive the same state objects, so an edit made in a list row shows up in the dialog that reads
 * it, and the other way round. Dialog titles come from content lambdas created once at top level.
 */
package app.detox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.settings.DetoxSession
import app.settings.FocusPrefs
import app.theme.AppTheme
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Each value wraps one content object in a ComposableLambda built once when the file loads, so
 * every recomposition reuses the same instance instead of allocating a new lambda.
 */
val singletonLambda2: ComposableLambda = composableLambdaInstance(1637049387, false, BlockingScreenContent(6))

val singletonLambda3: ComposableLambda = composableLambdaInstance(991620449, false, BlockingScreenContent(7))

val singletonLambda4: ComposableLambda = composableLambdaInstance(828636282, false, BlockingScreenContent(0))

val singletonLambda7: ComposableLambda = composableLambdaInstance(1289905131, false, BlockingScreenContent(1))

val singletonLambda8: ComposableLambda = composableLambdaInstance(-1757507692, false, BlockingScreenContent(2))

val singletonLambda11: ComposableLambda = composableLambdaInstance(196596313, false, BlockingScreenContent(3))

val singletonLambda12: ComposableLambda = composableLambdaInstance(65485546, false, BlockingScreenContent(4))

val singletonLambda15: ComposableLambda = composableLambdaInstance(-1027807919, false, BlockingScreenContent(5))

/**
 * The remembered states survive recomposition but start over when the screen leaves the
 * composition and returns.
 */
@Composable
fun DetoxSetupScreen(session: DetoxSession, onUpdate: (DetoxSession) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the formatter is built once; the pattern gives day.month.year, then the hour
    // on a 24-hour clock and the minute, in the device locale.
    val format = remember { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()) }
    val showDialog = remember { mutableStateOf(false) }
    // The app list, its loading flag and the chosen package names go to both the list rows and the
    // dialog, so a change made in one is seen by the other.
    val apps = remember { mutableStateOf(emptyList<DetoxApp>()) }
    val loadingApps = remember { mutableStateOf(false) }
    val selectedApps = remember { mutableStateOf(emptySet<String>()) }
    val enabled = remember { mutableStateOf(false) }
    val input = remember { mutableStateOf("") }
    // A fixed list, remembered so the same instance is passed on every recomposition.
    val socialDomains = remember {
        listOf(
            "tiktok.com", "facebook.com", "instagram.com", "twitter.com", "x.com",
            "reddit.com", "youtube.com", "snapchat.com"
        )
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(top = 32.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // setupItems runs inside LazyListScope and gets every state holder, so the rows it adds
        // can both read and change them.
        setupItems(
            session, format, context, scope, showDialog, selectedApps, apps, loadingApps, enabled,
            socialDomains, onUpdate, input
        )
    }
    // The dialog exists only while showDialog is true; tapping outside it sets the flag false and
    // removes it.
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            confirmButton = { SetupConfirmButton(session, context, onUpdate, selectedApps, showDialog) },
            dismissButton = { DialogDismissButton(showDialog) },
            title = { BlockingScreenContent(5)() },
            text = { SetupDialogText(loadingApps, apps, selectedApps) },
            shape = RoundedCornerShape(16.dp),
            containerColor = AppTheme.colors().surface
        )
    }
}

/**
 * Unlike the setup screen, this one also keeps selected domains and a day count, and it loads
 * saved selections when it starts.
 */
@Composable
fun DetoxScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Preferences are read from storage once, at first composition; after that the screen sees
    // only what is written into this state.
    val prefs = remember { mutableStateOf(FocusPrefs.loadDetoxSession(context)) }
    val selectedApps = remember { mutableStateOf(emptySet<String>()) }
    val selectedDomains = remember { mutableStateOf(emptySet<String>()) }
    // The day count starts at 7 and is held in an int state, which avoids boxing.
    val days = remember { mutableIntStateOf(7) }
    val showAppDialog = remember { mutableStateOf(false) }
    val inputOpen = remember { mutableStateOf(false) }
    val input = remember { mutableStateOf("") }
    val showDialog = remember { mutableStateOf(false) }
    val confirming = remember { mutableStateOf(false) }
    val apps = remember { mutableStateOf(emptyList<DetoxApp>()) }
    val loadingApps = remember { mutableStateOf(false) }
    val socialDomains = remember {
        listOf(
            "tiktok.com", "facebook.com", "instagram.com", "twitter.com", "x.com",
            "reddit.com", "youtube.com", "snapchat.com"
        )
    }
    // Keyed on Unit, so saved selections load once when the screen enters the composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        loadSelections(selectedApps, selectedDomains, context)
    }
    if (showDialog.value) {
        // Outside taps and back presses are ignored while confirming is true, so the dialog cannot
        // close halfway through a confirm.
        AlertDialog(
            onDismissRequest = { if (!confirming.value) showDialog.value = false },
            confirmButton = {
                DetoxConfirmButton(context, confirming, selectedApps, selectedDomains, days, prefs, showDialog)
            },
            dismissButton = { DetoxDismissButton(confirming, showDialog) },
            title = { BlockingScreenContent(6)() },
            text = { DetoxDialogText(days, selectedApps, selectedDomains) },
            shape = RoundedCornerShape(16.dp),
            containerColor = AppTheme.colors().surface
        )
    }
    // The screen body gets every state holder, so its controls can open either dialog and edit the
    // selections and the day count.
    Scaffold(containerColor = AppTheme.colors().background) { innerPadding ->
        DetoxScreenContent(
            innerPadding, scope, context, socialDomains, onBack, prefs, selectedApps, showAppDialog, apps,
            loadingApps, selectedDomains, days, showDialog
        )
    }
    // The app picker has no dismiss button; it closes on an outside tap or through its confirm
    // button, which receives showAppDialog.
    if (showAppDialog.value) {
        AlertDialog(
            onDismissRequest = { showAppDialog.value = false },
            confirmButton = { AppDialogConfirmButton(showAppDialog, selectedApps) },
            title = { BlockingScreenContent(2)() },
            text = { AppDialogText(loadingApps, apps, selectedApps) },
            shape = RoundedCornerShape(16.dp),
            containerColor = AppTheme.colors().surface
        )
    }
}

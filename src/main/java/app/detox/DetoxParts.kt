/*
 * The pieces DetoxScreens.kt is built from: the dialog titles (BlockingScreenContent), the
 * launcher app list and its rows, the active-session list (setupItems) with its add-apps dialog,
 * and the new-detox screen body with its confirm dialog. A started detox is saved with
 * FocusPrefs.saveDetoxSession; it can only be extended, never shortened.
 */
package app.detox

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import app.settings.DetoxSession
import app.settings.FocusPrefs
import app.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat

/** Titles of the detox dialogs, by kind: 2 app picker, 5 adding apps to a running detox, 6 start confirmation. */
class BlockingScreenContent(val kind: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only kinds 2, 5 and 6 have a title; for any other kind the else branch returns from
        // invoke before Text runs, so nothing is drawn and the title slot stays empty.
        val title = when (kind) {
            2 -> "Wybierz aplikacje"
            5 -> "Dodaj aplikacje do detoxu"
            6 -> "Rozpocząć detox?"
            else -> return
        }
        Text(title, color = AppTheme.colors().textPrimary, fontWeight = FontWeight.Bold)
    }
}

/** Launcher apps other than this one, sorted by label. */
fun loadAppsFromContext(context: Context): List<DetoxApp> {
    val pm = context.packageManager
    val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    // queryIntentActivities gives one entry per launcher activity, so an app with two launcher
    // icons would appear twice; distinctBy keeps only the first entry per package, and this app's
    // own package is dropped. Labels are compared in lowercase, so "allegro" sorts before "Zoom";
    // a plain comparison would put "Zoom" first, because 'Z' comes before 'a'.
    return pm.queryIntentActivities(main, 0)
        .map { it.activityInfo.applicationInfo }
        .distinctBy { it.packageName }
        .filter { it.packageName != context.packageName }
        .map { DetoxApp(it.packageName, pm.getApplicationLabel(it).toString(), it.loadIcon(pm)) }
        .sortedBy { it.appName.lowercase() }
}

/** The apps saved as blocked and the blocked websites are the starting selection of a new detox. */
fun loadSelections(selectedApps: MutableState<Set<String>>, selectedDomains: MutableState<Set<String>>, context: Context) {
    // Both states are replaced, not merged, so anything picked before this call is lost; the new
    // detox starts from what FocusPrefs already holds.
    selectedApps.value = FocusPrefs.getBlockedPackages(context)
    selectedDomains.value = FocusPrefs.getBlockedWebsites(context)
}

@Composable
private fun AppRow(app: DetoxApp, checked: Boolean, onToggle: () -> Unit) {
    // Tapping the whole row and tapping the checkbox both call the same onToggle, so either one
    // flips the app exactly once.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).clickable(onClick = onToggle).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val icon = app.icon
        // The icon is turned into a 64x64 bitmap and drawn at 32dp. Without an icon, a 32dp
        // placeholder box takes its place, so the names stay aligned.
        if (icon != null) Image(icon.toBitmap(64, 64).asImageBitmap(), null, Modifier.size(32.dp))
        else Box(Modifier.size(32.dp).clip(RoundedCornerShape(8.dp)).background(AppTheme.colors().track))
        Spacer(Modifier.width(12.dp))
        Text(app.appName, Modifier.weight(1f), color = AppTheme.colors().textPrimary, fontSize = 15.sp, maxLines = 1)
        // The new checked value is ignored and the row just toggles, so the only source of truth
        // is the selected set that the caller reads.
        Checkbox(checked, { onToggle() })
    }
}

@Suppress("UNCHECKED_CAST")
private fun toggle(state: MutableState<*>, pkg: String) {
    // Callers pass MutableState<*>; this cast treats its value as a set of package names.
    val s = state as MutableState<Set<String>>
    // A new Set is assigned rather than the old one being changed in place, so Compose sees a new
    // value and redraws. Example: {a, b} toggled with b becomes {a}; toggled with c it becomes {a,
    // b, c}.
    s.value = if (pkg in s.value) s.value - pkg else s.value + pkg
}

/** Row of the add-apps list of a running detox. */
@Composable
fun DetoxListItem(app: DetoxApp, selected: MutableState<*>) =
    AppRow(app, app.packageName in (selected.value as Set<*>)) { toggle(selected, app.packageName) }

/** Row of the app picker of a new detox. */
@Composable
fun DetoxPickerItem(app: DetoxApp, selected: MutableState<*>) =
    AppRow(app, app.packageName in (selected.value as Set<*>)) { toggle(selected, app.packageName) }

@Composable
private fun AppListDialogText(loadingApps: MutableState<Boolean>, apps: MutableState<List<DetoxApp>>, selectedApps: MutableState<Set<String>>, mode: Int) {
    // While apps load, a fixed 120dp box holds the spinner. Once loaded, the list is capped at
    // 420dp, so long lists scroll inside the dialog instead of making it taller.
    if (loadingApps.value) {
        Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    } else {
        // mode is 0 when called from SetupDialogText and 1 from AppDialogText; DetoxListCallbacks
        // adds the rows into this LazyColumn's scope.
        LazyColumn(Modifier.heightIn(max = 420.dp)) { DetoxListCallbacks(apps, selectedApps, mode).invoke(this) }
    }
}

@Composable
fun SetupDialogText(loadingApps: MutableState<Boolean>, apps: MutableState<List<DetoxApp>>, selectedApps: MutableState<Set<String>>) =
    AppListDialogText(loadingApps, apps, selectedApps, 0)

@Composable
fun AppDialogText(loadingApps: MutableState<Boolean>, apps: MutableState<List<DetoxApp>>, selectedApps: MutableState<Set<String>>) =
    AppListDialogText(loadingApps, apps, selectedApps, 1)

/** Adds the chosen apps to the running detox, saves it and closes the dialog. */
@Composable
fun SetupConfirmButton(
    session: DetoxSession,
    context: Context,
    onUpdate: (DetoxSession) -> Unit,
    selectedApps: MutableState<Set<String>>,
    showDialog: MutableState<Boolean>,
) {
    // The chosen apps are joined to the ones already blocked as a set union, so re-adding a
    // blocked app changes nothing. The session is saved before onUpdate and only then is the
    // dialog closed; the button stays disabled while nothing is selected.
    TextButton(
        onClick = {
            val updated = session.copy(packages = session.packages + selectedApps.value)
            FocusPrefs.saveDetoxSession(context, updated)
            onUpdate(updated)
            showDialog.value = false
        },
        enabled = selectedApps.value.isNotEmpty(),
    ) { Text("Dodaj", color = AppTheme.colors().accent) }
}

@Composable
fun DialogDismissButton(showDialog: MutableState<Boolean>) {
    // Closing only hides the dialog; selectedApps is left as it is and is cleared the next time
    // the add-apps button opens it.
    TextButton(onClick = { showDialog.value = false }) { Text("Anuluj", color = AppTheme.colors().textSecondary) }
}

/** Saves a copy of the session with more websites and hands it on. */
private fun addWebsites(context: Context, session: DetoxSession, sites: Set<String>, onUpdate: (DetoxSession) -> Unit) {
    // copy leaves the given session untouched. The set union means a domain that is already
    // blocked is not stored twice.
    val updated = session.copy(websites = session.websites + sites)
    FocusPrefs.saveDetoxSession(context, updated)
    onUpdate(updated)
}

/**
 * The running detox: header, blocked list, "add apps" (loads the launcher apps once, without the
 * ones already blocked), a website field (enabled once the text has a dot) and the social sites
 * not yet blocked as one-tap chips.
 */
fun LazyListScope.setupItems(
    session: DetoxSession,
    format: SimpleDateFormat,
    context: Context,
    scope: CoroutineScope,
    showDialog: MutableState<Boolean>,
    selectedApps: MutableState<Set<String>>,
    apps: MutableState<List<DetoxApp>>,
    loadingApps: MutableState<Boolean>,
    enabled: MutableState<Boolean>,
    socialDomains: List<String>,
    onUpdate: (DetoxSession) -> Unit,
    input: MutableState<String>,
) {
    // Items are emitted in this order: header, session card, add-apps button, website field, and
    // then the suggestion chips, which appear only while some social domain is still unblocked.
    item { DetoxActiveHeader(session, format) }
    item { DetoxSessionCard(session, context) }
    item {
        Button(
            onClick = {
                selectedApps.value = emptySet()
                showDialog.value = true
                if (apps.value.isEmpty()) {
                    // The launcher apps are loaded only while the shared list is empty. After they
                    // load, the already-blocked ones are filtered out inside the same coroutine,
                    // once load() has returned.
                    loadingApps.value = true
                    scope.launch {
                        AppLoader(context, apps, loadingApps).load()
                        // The filtered list overwrites apps itself. Example: the session blocks
                        // com.a and the launcher has com.a and com.b, so apps becomes [com.b].
                        // Because the list is then not empty, later opens skip loading and only
                        // filter again.
                        apps.value = apps.value.filterNot { it.packageName in session.packages }
                    }
                } else {
                    apps.value = apps.value.filterNot { it.packageName in session.packages }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors().accent),
        ) { Text("DODAJ APLIKACJE", fontWeight = FontWeight.Bold) }
    }
    item {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Each keystroke is stored trimmed and in lowercase, so spaces cannot be typed. The
            // add button is enabled as soon as a dot is present: "Strona.PL " is stored as
            // "strona.pl" and enables it, and so does "x.".
            OutlinedTextField(
                value = input.value,
                onValueChange = {
                    input.value = it.trim().lowercase()
                    enabled.value = input.value.contains('.')
                },
                modifier = Modifier.weight(1f),
                singleLine = true,
                placeholder = { Text("np. strona.pl") },
            )
            Spacer(Modifier.width(8.dp))
            // The typed domain is added as a one-element set; then the field is emptied and the
            // button disabled until a dot is typed again.
            TextButton(
                enabled = enabled.value,
                onClick = {
                    addWebsites(context, session, setOf(input.value), onUpdate)
                    input.value = ""
                    enabled.value = false
                },
            ) { Text("Dodaj") }
        }
    }
    // missing is worked out from the session passed in, so a tapped chip disappears only once the
    // caller passes back the updated session that onUpdate received.
    val missing = socialDomains.filterNot { it in session.websites }
    if (missing.isNotEmpty()) {
        item {
            Column(Modifier.fillMaxWidth()) {
                Text("Zablokuj też:", color = AppTheme.colors().textSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(6.dp))
                // Chips are laid out in rows of at most four, each row followed by a 6dp gap; for
                // example, six domains give one row of four and one of two.
                missing.chunked(4).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        row.forEach { domain ->
                            Surface(
                                onClick = { addWebsites(context, session, setOf(domain), onUpdate) },
                                shape = RoundedCornerShape(8.dp),
                                color = AppTheme.colors().surface,
                                modifier = Modifier.border(1.dp, AppTheme.colors().divider, RoundedCornerShape(8.dp)).padding(bottom = 0.dp),
                            ) { Text("+ $domain", Modifier.padding(horizontal = 8.dp, vertical = 4.dp), fontSize = 12.sp, color = AppTheme.colors().textPrimary) }
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                }
            }
        }
    }
}

/** Starts the detox: the session (now, chosen apps and sites, days) is saved, then shown. */
@Composable
fun DetoxConfirmButton(
    context: Context,
    confirming: MutableState<Boolean>,
    selectedApps: MutableState<Set<String>>,
    selectedDomains: MutableState<Set<String>>,
    days: MutableIntState,
    prefs: MutableState<DetoxSession?>,
    showDialog: MutableState<Boolean>,
) {
    // The button is disabled while confirming is true, and this same click handler both sets and
    // clears that flag. The start time is the moment of the click, and days is taken as it is,
    // with 0 included.
    TextButton(
        enabled = !confirming.value,
        onClick = {
            // confirming is true for the whole of this work, so the dialog cannot close halfway.
            confirming.value = true
            val session = DetoxSession(System.currentTimeMillis(), selectedApps.value, selectedDomains.value, days.intValue)
            // Saved through FocusPrefs before being published, so the session is persisted before
            // the screen shows it.
            FocusPrefs.saveDetoxSession(context, session)
            prefs.value = session
            showDialog.value = false
            confirming.value = false
        },
    ) { Text("TAK, ROZPOCZNIJ", color = AppTheme.colors().accent, fontWeight = FontWeight.Bold) }
}

@Composable
fun DetoxDismissButton(confirming: MutableState<Boolean>, showDialog: MutableState<Boolean>) {
    // This shares the confirming flag with the start button, so Cancel cannot be pressed while a
    // start is being saved.
    TextButton(onClick = { showDialog.value = false }, enabled = !confirming.value) {
        Text("Anuluj", color = AppTheme.colors().textSecondary)
    }
}

/** The summary sentence, the duration picker and the question. */
@Composable
fun DetoxDialogText(days: MutableIntState, selectedApps: MutableState<Set<String>>, selectedDomains: MutableState<Set<String>>) {
    Column {
        // 0 days means a permanent block
        val durationText = when (days.intValue) {
            // Example: 3 apps, 2 sites and 7 days give "Zablokujesz 3 aplikacji i 2 stron na 7
            // dni."
            0 -> "na stale (permanentnie)"
            1 -> "na 1 dzien"
            else -> "na " + days.intValue + " dni"
        }
        // The sites part is added only when at least one domain is selected; otherwise the
        // sentence names just the apps.
        val sitesText = if (selectedDomains.value.isNotEmpty()) " i " + selectedDomains.value.size + " stron" else ""
        Text(
            "Zablokujesz " + selectedApps.value.size + " aplikacji" + sitesText + " " + durationText + ".",
            color = AppTheme.colors().textSecondary, fontSize = 14.sp, lineHeight = 20.sp,
        )
        Spacer(Modifier.height(12.dp))
        // Only section 0 appears in this dialog, while the new-detox form shows both sections 0
        // and 1.
        DetoxScreenSection(days, 0)
        Spacer(Modifier.height(12.dp))
        Text("Czy na pewno chcesz to zrobic?", color = AppTheme.colors().textPrimary, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun AppDialogConfirmButton(showAppDialog: MutableState<Boolean>, selectedApps: MutableState<Set<String>>) {
    TextButton(onClick = { showAppDialog.value = false }) {
        // The label counts the current selection, e.g. "Gotowe (4)". Rows change selectedApps
        // directly, so closing keeps the picks and needs no separate save.
        Text(if (selectedApps.value.isEmpty()) "Zamknij" else "Gotowe (${selectedApps.value.size})", color = AppTheme.colors().accent)
    }
}

/**
 * With a running detox the body is the running-detox list; otherwise it is the new-detox form:
 * apps (picker), social sites, duration, the warning and the start button, which asks first.
 */
@Composable
fun DetoxScreenContent(
    innerPadding: PaddingValues,
    scope: CoroutineScope,
    context: Context,
    socialDomains: List<String>,
    onBack: () -> Unit,
    prefs: MutableState<DetoxSession?>,
    selectedApps: MutableState<Set<String>>,
    showAppDialog: MutableState<Boolean>,
    apps: MutableState<List<DetoxApp>>,
    loadingApps: MutableState<Boolean>,
    selectedDomains: MutableState<Set<String>>,
    days: MutableIntState,
    showDialog: MutableState<Boolean>,
) {
    Column(Modifier.fillMaxSize().padding(innerPadding)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wstecz", tint = AppTheme.colors().textPrimary) }
            Text("Detox", color = AppTheme.colors().textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        val session = prefs.value
        // A running detox replaces the whole form. Its callback writes the updated session into
        // prefs, which redraws this screen with the new session.
        if (session != null) {
            DetoxSetupScreen(session) { prefs.value = it }
            // Leaves the Column early, so none of the new-detox form below is composed while a
            // detox is running.
            return@Column
        }
        LazyColumn(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item {
                Text(
                    "Zablokuj wybrane aplikacje i strony na kilka dni. Do końca detoxu nie da się ich odblokować.",
                    color = AppTheme.colors().textSecondary, fontSize = 14.sp,
                )
            }
            item {
                Surface(
                    onClick = {
                        showAppDialog.value = true
                        if (apps.value.isEmpty()) {
                            loadingApps.value = true
                            scope.launch { AppLoader(context, apps, loadingApps).load() }
                        }
                    },
                    shape = RoundedCornerShape(14.dp),
                    color = AppTheme.colors().surface,
                    modifier = Modifier.fillMaxWidth().border(1.dp, AppTheme.colors().divider, RoundedCornerShape(14.dp)),
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text("Aplikacje", color = AppTheme.colors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Text("Wybrane: ${selectedApps.value.size}. Dotknij, aby zmienić.", color = AppTheme.colors().textSecondary, fontSize = 13.sp)
                    }
                }
            }
            item {
                Column {
                    Text("Strony", color = AppTheme.colors().textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(6.dp))
                    socialDomains.chunked(4).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            row.forEach { domain ->
                                val on = domain in selectedDomains.value
                                Surface(
                                    onClick = { selectedDomains.value = if (on) selectedDomains.value - domain else selectedDomains.value + domain },
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (on) AppTheme.colors().accent else AppTheme.colors().surface,
                                ) {
                                    Text(
                                        domain, Modifier.padding(horizontal = 8.dp, vertical = 4.dp), fontSize = 12.sp,
                                        color = if (on) AppTheme.colors().onAccent else AppTheme.colors().textSecondary,
                                    )
                                }
                            }
                        }
                        Spacer(Modifier.height(6.dp))
                    }
                }
            }
            item { DetoxScreenSection(days, 0) }
            item { DetoxScreenSection(days, 1) }
            item {
                // This only opens the confirmation dialog. It is enabled when at least one app or
                // site is chosen, and its label follows days: 0 gives "NA STALE", 1 gives "1
                // DZIEN" and 3 gives "ROZPOCZNIJ DETOX (3 DNI)".
                Button(
                    onClick = { showDialog.value = true },
                    enabled = selectedApps.value.isNotEmpty() || selectedDomains.value.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors().accent),
                ) {
                    Text(
                        when (days.intValue) {
                            0 -> "ROZPOCZNIJ DETOX (NA STALE)"
                            1 -> "ROZPOCZNIJ DETOX (1 DZIEN)"
                            else -> "ROZPOCZNIJ DETOX (${days.intValue} DNI)"
                        },
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

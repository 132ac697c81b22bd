/*
 * Builds the screen that lists overlay blocking rules, one rule per app, plus the dialogs used to
 * add and delete them. RulesScreen keeps the visible rules in local state and reloads them from
 * OverlayRulesRepository.getCachedRules at start, on every ON_RESUME and after each change it
 * makes. Each change (toggle or delete) first writes through the repository, then reloads the
 * list, then calls BlockerService.signalRefresh. Adding a rule happens elsewhere: choosing an app
 * in AppPickerDialog starts RegionSelectorActivity with that package name, and the resume reload
 * then picks up the new rule. RuleItem draws one rule and resolves its display label from the
 * package manager.
 */
package app.blocker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.blocklist2.InstalledApp
import app.theme.appColors
import app.ui.screenBackground
import com.renrerio.data.model.OverlayRule

/**
 * Okno wyboru aplikacji, filtrowane po nazwie lub nazwie pakietu
 */
@Composable
fun AppPickerDialog(
    apps: List<InstalledApp>,
    isLoading: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    onAppSelected: (InstalledApp) -> Unit,
    onDismiss: () -> Unit
) {
    // The list is filtered again on every recomposition, so typing in the field narrows it at
    // once. A case-insensitive match on either the label or the package name keeps the app, and an
    // empty query keeps every app because any string contains "".
    val filtered = apps.filter {
        it.appName.contains(query, ignoreCase = true) || it.packageName.contains(query, ignoreCase = true)
    }
    // The confirm slot is empty on purpose. An app is chosen only by tapping its row, and the
    // dialog is closed by the dismiss button or an outside tap.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Anuluj", color = appColors().textSecondary) }
        },
        title = { Text("Wybierz aplikację", color = appColors().textPrimary) },
        text = {
            Column {
                // The field is fully controlled: its text is the caller's query and each edit goes
                // back through onQueryChange, so the caller owns and resets the search.
                OutlinedTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    placeholder = { Text("Szukaj aplikacji") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(12.dp))
                // While loading, a spinner takes the place of the list, so no row can be tapped
                // until the app list has arrived.
                if (isLoading) {
                    CircularProgressIndicator(color = appColors().primary)
                } else {
                    LazyColumn {
                        // Each row hands the whole InstalledApp to onAppSelected, and the caller
                        // decides what happens next.
                        items(filtered) { app ->
                            Text(
                                text = app.appName,
                                color = appColors().textPrimary,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onAppSelected(app) }
                                    .padding(vertical = 10.dp)
                            )
                        }
                    }
                }
            }
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = appColors().surface
    )
}

/**
 * Pojedyncza reguła na liście
 */
@Composable
fun RuleItem(rule: OverlayRule, onToggle: () -> Unit, onClick: () -> Unit, onDelete: () -> Unit) {
    val context = LocalContext.current
    // Starts as null, so the first frame shows the package name until the label lookup finishes.
    var appName by remember { mutableStateOf<String?>(null) }

    // Nazwa aplikacji odczytywana z menedżera pakietów
    LaunchedEffect(rule.packageName) {
        // runCatching turns any lookup failure, such as a package that is no longer installed,
        // into null. In that case the title falls back to the package name below. Keying the
        // effect on packageName reruns the lookup only when the row is reused for a different
        // rule.
        appName = runCatching {
            val pm = context.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(rule.packageName, 0)).toString()
        }.getOrNull()
    }

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                if (rule.enabled) appColors().primary.copy(alpha = 0.2f) else appColors().border,
                RoundedCornerShape(16.dp)
            ),
        shape = RoundedCornerShape(16.dp),
        color = appColors().surface
    ) {
        // A click anywhere on the row except the switch and the delete button calls onClick, which
        // RulesScreen uses to open the delete confirmation.
        Row(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // Shows the resolved label when there is one, with the raw package name always
                // shown in the second line.
                Text(
                    text = appName ?: rule.packageName,
                    color = appColors().textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = rule.packageName,
                    color = appColors().textSecondary,
                    fontSize = 12.sp
                )
            }
            // The new checked value is ignored. The caller flips rule.enabled itself, so the
            // switch only moves after the repository update and reload give it a new rule.
            Switch(checked = rule.enabled, onCheckedChange = { onToggle() })
            // Deletes at once with no confirmation, unlike the row click, which goes through the
            // dialog in RulesScreen.
            IconButton(onClick = onDelete) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    tint = appColors().textSecondary
                )
            }
        }
    }
}

/**
 * Lista reguł
 */
@Composable
fun RulesScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // A local snapshot of the repository. It changes only when the code below reassigns it after
    // reading getCachedRules, never by itself.
    var rules by remember { mutableStateOf(emptyList<OverlayRule>()) }
    var showPicker by remember { mutableStateOf(false) }
    var apps by remember { mutableStateOf(emptyList<InstalledApp>()) }
    var isLoadingApps by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }
    // When non-null, the delete confirmation dialog is shown for this rule.
    var selectedRule by remember { mutableStateOf<OverlayRule?>(null) }

    // Loads the rules once when the screen first enters composition.
    LaunchedEffect(Unit) {
        rules = OverlayRulesRepository.getCachedRules(context)
    }

    // Odświeżenie listy po powrocie do ekranu
    DisposableEffect(lifecycleOwner) {
        // Reloads on ON_RESUME so rules added or changed while another activity was in front, such
        // as RegionSelectorActivity, appear when the user comes back.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                rules = OverlayRulesRepository.getCachedRules(context)
            }
        }
        // The observer is tied to the current lifecycle owner. If that owner changes, the effect
        // restarts and moves the observer to the new owner.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops a screen that has left composition from still
        // writing to its state on later resumes.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Copied into a local val because a delegated var cannot be smart cast. The lambdas below then
    // use this non-null rule even if selectedRule changes later.
    val ruleToEdit = selectedRule
    if (ruleToEdit != null) {
        // Confirming runs in a fixed order: delete in the repository, reload the list, call
        // BlockerService.signalRefresh, then close the dialog. Reloading before the signal keeps
        // the screen in step with what was written.
        AlertDialog(
            onDismissRequest = { selectedRule = null },
            confirmButton = {
                TextButton(onClick = {
                    OverlayRulesRepository.deleteRule(context, ruleToEdit.id)
                    rules = OverlayRulesRepository.getCachedRules(context)
                    BlockerService.signalRefresh()
                    selectedRule = null
                }) { Text("Usuń", color = appColors().primary) }
            },
            dismissButton = {
                TextButton(onClick = { selectedRule = null }) {
                    Text("Anuluj", color = appColors().textSecondary)
                }
            },
            title = { Text("Usuń regułę", color = appColors().textPrimary) },
            text = { Text(ruleToEdit.packageName, color = appColors().textSecondary) },
            shape = RoundedCornerShape(18.dp),
            containerColor = appColors().surface
        )
    }

    if (showPicker) {
        // This effect sits inside the if, so it starts each time the picker opens and the app list
        // is fetched fresh every time. Closing the picker takes the effect out of composition and
        // cancels it.
        LaunchedEffect(Unit) {
            isLoadingApps = true
            apps = InstalledAppsRepository.getInstalledApps(context)
            isLoadingApps = false
        }
        // Both closing paths clear searchQuery, so the next time the picker opens it shows the
        // full, unfiltered list.
        AppPickerDialog(
            apps = apps,
            isLoading = isLoadingApps,
            query = searchQuery,
            onQueryChange = { searchQuery = it },
            onAppSelected = { app ->
                showPicker = false
                searchQuery = ""
                RegionSelectorActivity.start(context, app.packageName)
            },
            onDismiss = {
                showPicker = false
                searchQuery = ""
            }
        )
    }

    // A Box is used so the floating add button can be drawn over the bottom end of the column
    // content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(screenBackground())
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.dp,
                        vertical = 12.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A round back button that only calls onBack and keeps no state of its own.
                Surface(
                    onClick = onBack,
                    modifier = Modifier
                        .size(40.dp)
                        .border(1.dp, appColors().border, CircleShape),
                    shape = CircleShape,
                    color = appColors().surfaceVariant
                ) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                            tint = appColors().textPrimary
                        )
                    }
                }
                Spacer(Modifier.width(14.dp))
                Column {
                    Text(
                        text = "Blokowanie obszar\u00f3w",
                        color = appColors().textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "Zablokuj wybrane miejsca w aplikacjach",
                        color = appColors().textSecondary,
                        fontSize = 12.sp
                    )
                }
            }
            // A fixed notice that each rule covers a single app, matching the one-package-per-rule
            // model of OverlayRule.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .border(1.dp, appColors().primary.copy(alpha = 0.2f), RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp),
                color = appColors().primaryContainer.copy(alpha = 0.4f)
            ) {
                Text(
                    text = "\uD83D\uDEA8 Ważne! \uD83D\uDEA8\n" +
                            "(Jedna apka to jedna regułka), czyli jeżeli chcesz dodać filtr na TikToka i YouTube, to musisz dodawać je jako dwa/dwie osobne reguły.",
                    fontWeight = FontWeight.Bold,
                    color = appColors().primary,
                    modifier = Modifier.padding(12.dp)
                )
            }
            Spacer(Modifier.height(16.dp))
            // The empty state and the list both use weight(1f), so either one fills the height
            // left under the header and notice.
            if (rules.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            imageVector = Icons.Default.Block,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = appColors().textSecondary.copy(alpha = 0.5f)
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = "Brak zablokowanych obszar\u00f3w",
                            color = appColors().textSecondary,
                            fontSize = 14.sp
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = "Kliknij + aby doda\u0107 pierwsz\u0105 regu\u0142\u0119",
                            color = appColors().textSecondary.copy(alpha = 0.6f),
                            fontSize = 12.sp
                        )
                    }
                }
            } else {
                // Spacing between items comes from the arrangement, so RuleItem adds no outer
                // margin of its own.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Each callback captures the rule object as it was drawn. A toggle writes a
                    // copy with enabled flipped and keeps the same id, so updateRule replaces that
                    // rule. For example, a rule with enabled=true is saved as enabled=false.
                    items(rules) { rule ->
                        RuleItem(
                            rule = rule,
                            onToggle = {
                                OverlayRulesRepository.updateRule(
                                    context,
                                    rule.copy(enabled = !rule.enabled)
                                )
                                rules = OverlayRulesRepository.getCachedRules(context)
                                BlockerService.signalRefresh()
                            },
                            onClick = { selectedRule = rule },
                            onDelete = {
                                OverlayRulesRepository.deleteRule(
                                    context,
                                    rule.id
                                )
                                rules = OverlayRulesRepository.getCachedRules(context)
                                BlockerService.signalRefresh()
                            }
                        )
                    }
                }
            }
        }
        // Only sets showPicker. Loading the apps and starting the region selector then happen
        // through the picker block above.
        FloatingActionButton(
            onClick = { showPicker = true },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(20.dp),
            shape = CircleShape,
            containerColor = appColors().primary,
            contentColor = appColors().onPrimary
        ) {
            Icon(imageVector = Icons.Default.Add, contentDescription = null)
        }
    }
}

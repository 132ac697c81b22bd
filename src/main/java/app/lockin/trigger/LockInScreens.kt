/*
 * Compose screens for configuring Lock In: automatic or manual mode, a minutes value, Do Not
 * Disturb and floating bubble switches, and which launchable apps trigger Lock In or are allowed
 * during it. Simple settings are read from the "renrerio_prefs" SharedPreferences once, when
 * their state is remembered, and are written back with apply() on every change. The trigger and
 * allowed app lists go through FocusPrefs instead. An app can be added to the allowed list
 * directly, or through AllowedAppsDialog, which asks a partner or, with none, the AI chat. The screen
 * then stores a "package|partner" pending entry and listens for that key to be removed, which
 * reloads the allowed list. SelectableOption and SelectableAppRow are the shared row widgets.
 */
package app.lockin.trigger

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.settings.FocusPrefs
import app.theme.appColors
import com.renrerio.service.LockInController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dialog asking an accountability partner to allow [appName] during Lock In.
 * [onRequestSent] receives the partner the request went to; [onAllowNow]
 * allows the app directly.
 */
@Composable
fun AllowRequestDialog(
    appName: String,
    packageName: String,
    onDismiss: () -> Unit,
    onRequestSent: (String) -> Unit,
    onAllowNow: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Partners start empty with loadingPartners true, so a spinner shows instead of the "Allow
    // now" fallback until loadPartners returns.
    var partners by remember { mutableStateOf(emptyList<String>()) }
    var loadingPartners by remember { mutableStateOf(true) }
    var message by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    var sent by remember { mutableStateOf(false) }

    // Keyed on Unit, so partners load once each time the dialog enters composition. Closing and
    // reopening the dialog loads them again.
    LaunchedEffect(Unit) {
        partners = PartnerRequests.loadPartners()
        loadingPartners = false
    }

    // The dialog can't be dismissed while a request is being sent.
    Dialog(onDismissRequest = { if (!sending) onDismiss() }) {
        Surface(shape = RoundedCornerShape(20.dp), color = appColors().surface) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text("Allow $appName?", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(packageName, style = MaterialTheme.typography.bodySmall)
                // Once a send succeeds, the form is replaced by the confirmation. Nothing in this
                // dialog resets sent.
                if (sent) {
                    Text("Request sent")
                    TextButton(onClick = onDismiss) { Text("Close") }
                } else {
                    OutlinedTextField(
                        value = message,
                        onValueChange = { message = it },
                        label = { Text("Reason") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    when {
                        loadingPartners -> CircularProgressIndicator()
                        // With no partners there is nobody to ask, so the app can be allowed
                        // straight away through onAllowNow.
                        partners.isEmpty() -> Button(onClick = onAllowNow) { Text("Allow now") }
                        else -> partners.forEach { partner ->
                            Button(
                                enabled = !sending,
                                onClick = {
                                    scope.launch {
                                        // While sending is true, every partner button and Cancel
                                        // are disabled and outside dismissal is blocked. This
                                        // keeps a second request from starting while one is in
                                        // flight.
                                        sending = true
                                        // Clears the message from an earlier failed attempt before
                                        // retrying.
                                        error = ""
                                        try {
                                            PartnerRequests.send(context, partner, packageName, message)
                                            sent = true
                                            // In LockInSettingsScreen this callback sets
                                            // requestApp to null, which removes the dialog from
                                            // composition.
                                            onRequestSent(partner)
                                        } catch (e: Exception) {
                                            // A failure keeps the dialog open so another partner
                                            // can be tried. An exception with a null message falls
                                            // back to the generic text.
                                            error = e.message ?: "Could not send request"
                                        } finally {
                                            // Runs on both success and failure, so the buttons are
                                            // always re-enabled afterwards.
                                            sending = false
                                        }
                                    }
                                },
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text("Ask $partner") }
                        }
                    }
                    if (error.isNotEmpty()) {
                        Text(error, color = MaterialTheme.colorScheme.error)
                    }
                    TextButton(onClick = onDismiss, enabled = !sending) { Text("Cancel") }
                }
            }
        }
    }
}

/**
 * Local state is seeded once from storage, and later outside changes are not observed. The one
 * exception is the pending request key, which is watched by the listener at the end of the screen.
 */
@Composable
fun LockInSettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Mode is stored as the string "auto" or "manual". "auto" is both the getString default and
    // the fallback if it returns null.
    var mode by remember {
        val stored = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getString("lock_in_mode", "auto")
        mutableStateOf(stored ?: "auto")
    }
    // Defaults to 60 when nothing has been stored yet.
    var autoMinutes by remember {
        mutableIntStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getInt("lock_in_auto_minutes", 60)
        )
    }
    var dndEnabled by remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getBoolean("lock_in_dnd_enabled", true)
        )
    }
    var bubbleEnabled by remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getBoolean("lock_in_bubble_enabled", true)
        )
    }
    // Read at first composition and read again when the LaunchedEffect below runs.
    var hasDndAccess by remember { mutableStateOf(LockInController.hasDndAccess(context)) }
    var installedApps by remember { mutableStateOf(emptyList<TriggerApp>()) }
    var triggerApps by remember { mutableStateOf(FocusPrefs.getTriggerApps(context)) }
    var allowedApps by remember { mutableStateOf(FocusPrefs.getAllowedApps(context)) }
    var loadingApps by remember { mutableStateOf(true) }
    var searchQuery by remember { mutableStateOf("") }
    var requestApp by remember { mutableStateOf<TriggerApp?>(null) }
    // A request stored as "package|partner"; anything else is ignored.
    var pendingRequest by remember {
        val stored = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getString("pending_allow_app_request", null)
        // limit = 2 splits only at the first "|", so a partner containing "|" stays whole. For
        // example "com.a|Sam" becomes ("com.a", "Sam"), while "com.a|" fails the blank check and
        // gives null.
        val parsed = stored?.split("|", limit = 2)
            ?.takeIf { it.size == 2 && it[0].isNotBlank() && it[1].isNotBlank() }
            ?.let { Pair(it[0], it[1]) }
        mutableStateOf(parsed)
    }

    // Keyed on context, so the app list is built once for a given context rather than on every
    // recomposition.
    LaunchedEffect(context) {
        hasDndAccess = LockInController.hasDndAccess(context)
        triggerApps = FocusPrefs.getTriggerApps(context)
        installedApps = withContext(Dispatchers.IO) {
            val pm = context.packageManager
            val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            // Returns one entry per launcher activity. distinctBy keeps the first entry when a
            // package has several launchers, this app's own package is left out, and names are
            // sorted case-insensitively.
            pm.queryIntentActivities(launcherIntent, 0)
                .map { TriggerApp(packageName = it.activityInfo.packageName, appName = it.loadLabel(pm).toString()) }
                .filter { it.packageName != context.packageName }
                .distinctBy { it.packageName }
                .sortedBy { it.appName.lowercase() }
        }
        // Set only after installedApps is assigned, so the app sections never render a half-built
        // list.
        loadingApps = false
    }

    Scaffold(containerColor = appColors().background) { padding ->
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        // Recomputed on every recomposition. A blank query keeps every app, and matching ignores
        // case, so "chr" matches "Chrome".
        val filteredApps = installedApps.filter {
            searchQuery.isBlank() || it.appName.contains(searchQuery, ignoreCase = true)
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                    Text("Lock In", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                }
            }
            // Picking an option updates the highlight and saves the choice at once. apply() writes
            // asynchronously.
            item {
                SelectableOption(
                    "Automatic",
                    "Lock in when a trigger app is opened",
                    mode == "auto",
                    Modifier.fillMaxWidth(),
                ) {
                    mode = "auto"
                    prefs.edit().putString("lock_in_mode", "auto").apply()
                }
            }
            item {
                SelectableOption(
                    "Manual",
                    "Only lock in when you start it",
                    mode == "manual",
                    Modifier.fillMaxWidth(),
                ) {
                    mode = "manual"
                    prefs.edit().putString("lock_in_mode", "manual").apply()
                }
            }
            item {
                OutlinedTextField(
                    value = autoMinutes.toString(),
                    onValueChange = { text ->
                        text.toIntOrNull()?.let {
                            // Any text that parses as an Int is stored. Empty or non-numeric text
                            // is ignored, so deleting the last digit of "6" leaves 6 shown and
                            // stored.
                            autoMinutes = it
                            prefs.edit().putInt("lock_in_auto_minutes", it).apply()
                        }
                    },
                    label = { Text("Minutes") },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Do Not Disturb")
                        if (!hasDndAccess) {
                            Text("Permission needed", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    // Switching on saves the setting first. If access is missing, it then opens
                    // the system notification policy access screen. FLAG_ACTIVITY_NEW_TASK lets
                    // the launch work from a context that may not be an Activity.
                    Switch(
                        checked = dndEnabled,
                        onCheckedChange = {
                            dndEnabled = it
                            prefs.edit().putBoolean("lock_in_dnd_enabled", it).apply()
                            if (it && !hasDndAccess) {
                                context.startActivity(
                                    Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                )
                            }
                        },
                    )
                }
            }
            // Only saved here. Nothing on this screen reads the bubble value back after first
            // composition.
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Floating bubble", modifier = Modifier.weight(1f))
                    Switch(
                        checked = bubbleEnabled,
                        onCheckedChange = {
                            bubbleEnabled = it
                            prefs.edit().putBoolean("lock_in_bubble_enabled", it).apply()
                        },
                    )
                }
            }
            item {
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    label = { Text("Search apps") },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            if (loadingApps) {
                item { CircularProgressIndicator() }
            } else {
                item { Text("Trigger apps", fontWeight = FontWeight.Bold) }
                // Both sections list the same filteredApps, so one search narrows both lists.
                items(filteredApps) { app ->
                    val selected = app.packageName in triggerApps
                    SelectableAppRow(app, selected) {
                        // Adds or removes the package, then writes the whole updated collection
                        // back through FocusPrefs.
                        triggerApps = if (selected) triggerApps - app.packageName else triggerApps + app.packageName
                        FocusPrefs.setTriggerApps(context, triggerApps)
                    }
                }
                item { Text("Allowed during Lock In", fontWeight = FontWeight.Bold) }
                items(filteredApps) { app ->
                    val allowed = app.packageName in allowedApps
                    SelectableAppRow(app, allowed) {
                        // Removing an allowed app takes effect immediately. Adding one always goes
                        // through the request dialog first.
                        if (allowed) {
                            allowedApps = allowedApps - app.packageName
                            FocusPrefs.setAllowedApps(context, allowedApps)
                        } else {
                            // Setting requestApp is what shows AllowedAppsDialog below.
                            requestApp = app
                        }
                    }
                }
            }
        }
    }

    // Copied to a local val so the null check smart-casts and the dialog callbacks capture this
    // specific app.
    val request = requestApp
    if (request != null) {
        // A sent request is saved in the same "package|partner" form parsed at startup, so it
        // survives the screen being recreated. onAllowNow skips the pending step and adds the app
        // directly.
        AllowedAppsDialog(
            request.appName,
            request.packageName,
            onDismiss = { requestApp = null },
            onRequestSent = { partner ->
                val pending = Pair(request.packageName, partner)
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit()
                    .putString("pending_allow_app_request", "${pending.first}|${pending.second}")
                    .apply()
                pendingRequest = pending
                requestApp = null
            },
            onAllowNow = {
                allowedApps = allowedApps + request.packageName
                FocusPrefs.setAllowedApps(context, allowedApps)
                requestApp = null
            },
        )
    }

    // The listener below exists only while a pending request is held, so nothing is registered
    // otherwise.
    val pending = pendingRequest
    if (pending != null) {
        // Picks up the approval once the stored request is cleared.
        DisposableEffect(pending.first) {
            // Keyed on the pending package, so a request for a different app disposes the old
            // listener and registers a new one.
            val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            val listener = SharedPreferences.OnSharedPreferenceChangeListener { shared, key ->
                if (key == "pending_allow_app_request" && shared.getString(key, null) == null) {
                    // The allowed list is re-read from FocusPrefs rather than changed locally, so
                    // the screen shows whatever the approving side stored.
                    allowedApps = FocusPrefs.getAllowedApps(context)
                    pendingRequest = null
                }
            }
            prefs.registerOnSharedPreferenceChangeListener(listener)
            // onDispose holds the listener reference for the life of the effect and unregisters
            // it, so no callback outlives the screen.
            onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
        }
    }
}

@Composable
fun SelectableOption(
    title: String,
    subtitle: String,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // A selected option gets a 2.dp accent border, and an unselected one gets a 1.dp outline
    // border. Both use the same 12.dp corners as the Surface shape.
    val borderedModifier = modifier.then(
        if (selected) {
            Modifier.border(2.dp, appColors().accent, RoundedCornerShape(12.dp))
        } else {
            Modifier.border(1.dp, appColors().outline, RoundedCornerShape(12.dp))
        }
    )
    // The accent at 12% alpha tints the selected option. Unselected options use the plain surface
    // color.
    val background = if (selected) appColors().accent.copy(alpha = 0.12f) else appColors().surface
    // The Surface overload that takes onClick makes the whole card clickable.
    Surface(
        onClick = onClick,
        modifier = borderedModifier,
        shape = RoundedCornerShape(12.dp),
        color = background,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium)
            Text(subtitle, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
fun SelectableAppRow(app: TriggerApp, selected: Boolean, onClick: () -> Unit) {
    // A selected row uses the accent at 6% alpha, and an unselected row uses the surface color at
    // 30%. The tint change is subtle, so selection is also shown by bolder text and the check
    // icon.
    val baseColor = if (selected) appColors().accent else appColors().surface
    val alpha = if (selected) 0.06f else 0.3f
    Surface(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        shape = RoundedCornerShape(14.dp),
        color = baseColor.copy(alpha = alpha),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(app.appName, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
                Text(app.packageName, style = MaterialTheme.typography.bodySmall)
            }
            if (selected) {
                // The check is decorative, so its content description is null. Selection is also
                // shown by the SemiBold name.
                Icon(Icons.Filled.Check, contentDescription = null, tint = appColors().accent)
            }
        }
    }
}

/*
 * Lists the device's launchable apps and lets the user block or unblock them, sending unblocking
 * through a removal request when a partner is known. AppsScreen keeps all state in remembered
 * Compose state: the app list, the set of blocked packages and a map of pending removal requests.
 * Every change rebuilds the affected InstalledApp with copy. AppItem draws one row and reports
 * taps back to AppsScreen, which then blocks, unblocks at once, or opens the confirmation dialog.
 * Confirming the dialog adds a request to the pending map, and a keyed effect for each request
 * then finishes the unblock.
 */
package app.blocklist2

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.symevan.PremiumLimitDialog
import app.core.BillingManager
import app.theme.AppTheme
import app.settings.FocusPrefs
import app.settings.BreakManager
import com.renrerio.service.AppMonitorService
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Draws one row whose background tint and trailing marker follow the app's state, with pending
 * removal taking precedence over blocked. Rows pending removal get no click handler, so they
 * cannot be toggled until their request is finished.
 */
@Composable
fun AppItem(
    app: InstalledApp,
    onToggle: (InstalledApp) -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (!app.isPendingRemoval) Modifier.clickable { onToggle(app) }
            else Modifier),
        shape = RoundedCornerShape(14),
        color = when {
            app.isPendingRemoval -> AppTheme.colors().warning.copy(alpha = 0.06f)
            app.isBlocked -> AppTheme.colors().accent.copy(alpha = 0.06f)
            else -> AppTheme.colors().cardBackground.copy(alpha = 0.3f)
        }
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // App icon
            if (app.icon != null) {
                // The drawable is drawn once into a 48x48 ARGB bitmap and redrawn only when
                // app.icon changes. Image then scales that pixel size to 40dp with
                // ContentScale.Fit.
                val bitmap = remember(app.icon) {
                    android.graphics.Bitmap.createBitmap(
                        48, 48, android.graphics.Bitmap.Config.ARGB_8888
                    ).also { bmp ->
                        val canvas = android.graphics.Canvas(bmp)
                        // Bounds must be set before draw, because a Drawable paints only inside
                        // its current bounds, and those are empty until something sets them.
                        app.icon.setBounds(0, 0, 48, 48)
                        app.icon.draw(canvas)
                    }
                }
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    contentScale = ContentScale.Fit
                )
            } else {
                // Apps without an icon fall back to a dimmed lock glyph, so every row keeps the
                // same 40dp leading width.
                Icon(Icons.Default.Lock, null, tint = AppTheme.colors().secondaryText.copy(alpha = 0.5f), modifier = Modifier.size(40.dp))
            }
            // weight(1f) lets the text column take whatever width is left between the icon and the
            // trailing marker.
            Column(modifier = Modifier.weight(1f)) {
                Text(app.appName, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Text(app.packageName, color = AppTheme.colors().secondaryText, fontSize = 11.sp, maxLines = 1)
            }
            // The trailing marker is a text label for a pending removal, an accent lock for a
            // blocked app, and nothing otherwise.
            if (app.isPendingRemoval) {
                Text("usuwanie...", color = AppTheme.colors().secondaryText.copy(alpha = 0.5f), fontSize = 11.sp)
            } else if (app.isBlocked) {
                Icon(Icons.Default.Lock, null, tint = AppTheme.colors().accent, modifier = Modifier.size(22.dp))
            }
        }
    }
}

/**
 * Owns all list and dialog state for the screen.
 */
@Composable
fun AppsScreen(onDone: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // apps carries the flags the rows display, and every handler below updates blockedPackages in
    // step with it.
    var apps by remember { mutableStateOf(emptyList<InstalledApp>()) }
    var blockedPackages by remember { mutableStateOf(FocusPrefs.getBlockedPackages(context)) }
    LaunchedEffect(blockedPackages) {
        FocusPrefs.saveBlockedPackages(context, LinkedHashSet(blockedPackages))
        // The running monitor takes the new list with its next start command.
        try { context.startForegroundService(Intent(context, AppMonitorService::class.java).setAction(AppMonitorService.ACTION_START).putStringArrayListExtra(AppMonitorService.EXTRA_BLOCKED, ArrayList(blockedPackages))) } catch (_: Exception) {}
    }
    // Package name -> id of the pending removal request
    var pendingRemovals by remember { mutableStateOf(FocusPrefs.getPendingRemovalRequests(context)) }
    var isLoading by remember { mutableStateOf(true) }
    var searchQuery by remember { mutableStateOf("") }
    var partners by remember { mutableStateOf(emptyList<Partner>()) }
    // Read from shared preferences once on first composition and kept by remember, so a count
    // changed elsewhere is not seen while this screen stays composed.
    val hasPartner by remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getInt("known_partner_count", 0) > 0
        )
    }
    // A non-null selectedApp is what shows the removal dialog, and setting it back to null closes
    // the dialog.
    var selectedApp by remember { mutableStateOf<InstalledApp?>(null) }
    var showLimitDialog by remember { mutableStateOf(false) }
    if (showLimitDialog) {
        PremiumLimitDialog(
            "Darmowa wersja blokuje do 3 aplikacji. Premium nie ma limitu.",
            { showLimitDialog = false }
        )
    }
    var removalReason by remember { mutableStateOf("") }
    var selectedPartner by remember { mutableStateOf<Partner?>(null) }
    // While true, the dialog ignores dismiss and cancel and keeps its confirm button disabled.
    var isSending by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }

    // Loads the launchable apps once
    LaunchedEffect(Unit) {
        val pm = context.packageManager
        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Launcher activities are reduced to unique package names, and this app's own package is
        // dropped. The PackageManager calls run on Dispatchers.IO, and the result is sorted by
        // lowercased label, so "camera" and "Calendar" sort as Calendar, camera instead of putting
        // capitals first.
        apps = withContext(Dispatchers.IO) {
            pm.queryIntentActivities(launcherIntent, 0)
                .map { it.activityInfo.packageName }
                .distinct()
                .filter { it != context.packageName }
                .map { packageName ->
                    val info = pm.getApplicationInfo(packageName, 0)
                    InstalledApp(
                        packageName,
                        pm.getApplicationLabel(info).toString(),
                        packageName in blockedPackages,
                        packageName in pendingRemovals,
                        pm.getApplicationIcon(info)
                    )
                }
                .sortedBy { it.appName.lowercase() }
        }.map {
            it.copy(isBlocked = it.packageName in blockedPackages, isPendingRemoval = it.packageName in pendingRemovals)
        }
        // A default partner is preselected only when the preference reports one. firstOrNull gives
        // null if the list is empty.
        if (hasPartner) {
            partners = BreakManager.refreshPartners(context)
            selectedPartner = partners.firstOrNull()
        }
        // The spinner gives way to the list only after apps has been assigned.
        isLoading = false
    }

    // One effect per pending removal request
    for ((packageName, requestId) in pendingRemovals) {
        // Keying by request id gives each request its own effect identity, so removing other
        // entries does not restart or cancel it. A new id for the same package starts a fresh
        // effect.
        key(requestId) {
            LaunchedEffect(requestId) {
                val approved = awaitRemovalApproval(requestId)
                FocusPrefs.removePendingRemoval(context, packageName)
                // Once the partner has decided, the effect finishes the removal: it drops the package from both
                // collections and clears both flags on its row. Removing the map entry makes the
                // next composition drop this key block and cancel the effect.
                if (approved) blockedPackages = blockedPackages - packageName
                pendingRemovals = pendingRemovals - packageName
                apps = apps.map {
                    if (it.packageName == packageName) it.copy(isBlocked = it.isBlocked && !approved, isPendingRemoval = false) else it
                }
                // Launched in the screen scope instead of awaited here, because showSnackbar
                // suspends until dismissed and this effect is cancelled once its entry leaves
                // pendingRemovals.
                scope.launch { snackbarHostState.showSnackbar(packageName) }
            }
        }
    }

    val app = selectedApp
    if (app != null) {
        // Confirmation dialog for unblocking selectedApp. Confirm, dismiss and cancel all clear
        // the selection and the reason, but dismiss and cancel do nothing while isSending is true.
        AlertDialog(
            onDismissRequest = {
                if (!isSending) {
                    selectedApp = null
                    removalReason = ""
                    errorMessage = ""
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !isSending && selectedPartner != null,
                    onClick = {
                        isSending = true
                        errorMessage = ""
                        scope.launch {
                            // The new request's id adds a new key to the loop above, which is what
                            // starts the effect that waits for the partner and finishes the unblock.
                            val requestId = try {
                                FirebaseManager.createRemovalRequest(app.packageName, app.appName, removalReason.trim(), selectedPartner?.uid)
                            } catch (e: Exception) { errorMessage = e.message ?: ""; isSending = false; return@launch }
                            FocusPrefs.putPendingRemovalRequest(context, app.packageName, requestId)
                            pendingRemovals = pendingRemovals + (app.packageName to requestId)
                            apps = apps.map {
                                if (it.packageName == app.packageName) it.copy(isPendingRemoval = true) else it
                            }
                            isSending = false
                            selectedApp = null
                            removalReason = ""
                            // All state is reset before this call, since the coroutine stays
                            // suspended here until the snackbar is dismissed.
                            snackbarHostState.showSnackbar(app.appName)
                        }
                    }
                ) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    if (!isSending) {
                        selectedApp = null
                        removalReason = ""
                        errorMessage = ""
                    }
                }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(android.R.string.dialog_alert_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(app.appName, fontWeight = FontWeight.Medium)
                    OutlinedTextField(
                        value = removalReason,
                        onValueChange = { removalReason = it },
                        modifier = Modifier.fillMaxWidth()
                    )
                    // Each partner gets a row where tapping either the row or its radio button
                    // selects that partner.
                    partners.forEach { partner ->
                        Row(
                            modifier = Modifier.clickable { selectedPartner = partner },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(selected = partner == selectedPartner, onClick = { selectedPartner = partner })
                            Text(partner.name)
                        }
                    }
                    // The error text appears only when non-empty, and confirm, dismiss and cancel
                    // all clear it.
                    if (errorMessage.isNotEmpty()) {
                        Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    }
                }
            },
            shape = RoundedCornerShape(16),
            containerColor = AppTheme.colors().dialogBackground
        )
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = AppTheme.colors().background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The close button is the only place onDone is called.
            IconButton(onClick = onDone) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            // The spinner shows until the initial load effect has finished.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            } else {
                // Case-insensitive substring match on label or package name. For example, "mail"
                // matches the label "Email" and the package "com.example.mail". An empty query
                // matches every app, because every string contains "".
                val visibleApps = apps.filter {
                    it.appName.contains(searchQuery, ignoreCase = true) ||
                        it.packageName.contains(searchQuery, ignoreCase = true)
                }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keying rows by package name keeps their identity and remembered bitmaps when
                    // filtering shifts their positions.
                    items(visibleApps, key = { it.packageName }) { item ->
                        AppItem(item) { toggled ->
                            if (!toggled.isBlocked && blockedPackages.size >= 3 && !BillingManager.premiumState.value) {
                                // The free version blocks up to 3 apps
                                showLimitDialog = true
                            } else if (!toggled.isBlocked) {
                                // Tapping an unblocked app blocks it at once, with no
                                // confirmation.
                                blockedPackages = blockedPackages + toggled.packageName
                                apps = apps.map {
                                    if (it.packageName == toggled.packageName) it.copy(isBlocked = true) else it
                                }
                            } else if (hasPartner) {
                                // Unblocking needs the partner's approval
                                selectedApp = toggled
                            } else {
                                // Without a partner, unblocking is as immediate as blocking.
                                blockedPackages = blockedPackages - toggled.packageName
                                apps = apps.map {
                                    if (it.packageName == toggled.packageName) it.copy(isBlocked = false) else it
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Asks every 5 s until the partner decides; true only when the unblock was approved. */
private suspend fun awaitRemovalApproval(requestId: String): Boolean {
    while (true) {
        val status = try { FirebaseManager.getRequestStatus(requestId)?.first } catch (_: Exception) { "pending" }
        if (status != "pending") return status == "approved"
        delay(5_000)
    }
}

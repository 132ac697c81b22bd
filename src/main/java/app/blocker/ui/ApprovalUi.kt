@file:JvmName("ApprovalUi")
package app.blocker.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.renrerio.data.firebase.Partner
import com.renrerio.service.ContentGuard
import com.renrerio.service.SystemPackages
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.core.graphics.drawable.toBitmap
import androidx.compose.ui.graphics.asImageBitmap
import app.ui.FullscreenDialog as AppDialog
import app.ui.ScreenContainer
import kotlinx.coroutines.launch
import app.theme.AppTheme

@Composable
fun ShowAppIcon(drawable: Drawable?) {
    if (drawable != null) {
        Image(
            painter = remember(drawable) { BitmapPainter(drawable.toBitmap().asImageBitmap()) },
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
        )
    } else {
        // Placeholder tile when the app has no icon
        Box(
            Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(AppTheme.colors().placeholder)
        )
    }
}

@Composable
fun AppPickerDialog(selected: Set<String>, onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Launchable apps except this one, loaded once
    val apps = remember {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        pm.queryIntentActivities(intent, 0)
            .map { it.activityInfo.packageName }
            .distinct()
            .filter { it != context.packageName }
            .map { loadAppInfo(context, it) }
            .sortedBy { it.label }
    }
    var query by remember { mutableStateOf("") }
    val filtered = apps.filter { app ->
        app.packageName !in selected &&
            (query.isBlank() || app.label.contains(query, ignoreCase = true))
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = closeButtonContent) },
        title = { Text("Dodaj aplikację") },
        text = {
            Column {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                LazyColumn {
                    items(filtered) { app ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onSelect(app.packageName) }
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            ShowAppIcon(app.icon)
                            Text(app.label, modifier = Modifier.padding(start = 12.dp))
                        }
                    }
                }
            }
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = AppTheme.colors().dialogBackground,
    )
}

@Composable
fun PartnerSendDialog(
    summary: String,
    partners: List<Partner>,
    onDismiss: () -> Unit,
    onSend: suspend (Partner, String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var selectedPartner by remember { mutableStateOf(partners.firstOrNull()) }
    var note by remember { mutableStateOf("") }
    var sent by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf("") }
    val canSend = selectedPartner != null && note.trim().length >= 5 && !sent
    AlertDialog(
        onDismissRequest = remember(onDismiss) { { if (!sent) onDismiss() } },
        confirmButton = {
            TextButton(
                enabled = canSend,
                onClick = {
                    val partner = selectedPartner
                    if (partner != null) {
                        sent = true
                        error = ""
                        scope.launch {
                            try {
                                onSend(partner, note.trim())
                                Toast.makeText(context, "Wysłano", Toast.LENGTH_SHORT).show()
                                onDismiss()
                            } catch (e: Exception) {
                                error = e.message ?: ""
                                sent = false
                            }
                        }
                    }
                },
            ) { Text("Wyślij") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !sent) { Text("Anuluj") }
        },
        title = { Text("Wyślij prośbę") },
        text = {
            Column {
                Text(summary)
                partners.forEach { partner ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selectedPartner = partner },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = selectedPartner == partner, onClick = { selectedPartner = partner })
                        Text(partner.name)
                    }
                }
                OutlinedTextField(
                    value = note,
                    onValueChange = { note = it },
                    modifier = Modifier.fillMaxWidth(),
                )
                if (error.isNotEmpty()) {
                    Text(error, color = MaterialTheme.colorScheme.error)
                }
            }
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = AppTheme.colors().dialogBackground,
    )
}

@Composable
fun ConfirmationDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text("OK") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Anuluj") } },
        title = { Text("Potwierdzenie") },
        text = { Text(title) },
        shape = RoundedCornerShape(24.dp),
        containerColor = AppTheme.colors().dialogBackground,
    )
}

@Composable
fun FilteredAppsScreen(approval: FilterState) {
    val context = LocalContext.current
    val selectedAppsState = remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getStringSet("content_filter_apps", null)?.toSet()
                ?: ContentGuard.DEFAULT_APPS
        )
    }
    var selectedApps by selectedAppsState
    var showAppPicker by remember { mutableStateOf(false) }
    // Summary of a filter change request still waiting for approval, if any
    var pendingSummary by remember {
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        val id = prefs.getString("pending_filter_request_id", null)
        val json = if (id != null) prefs.getString("pending_filter_request_json", null) else null
        val pending = if (id != null && json != null) {
            Triple(id, json, prefs.getString("pending_filter_request_summary", "") ?: "")
        } else null
        mutableStateOf(pending?.third)
    }
    LaunchedEffect(Unit) {
        val prefs = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        selectedApps = prefs.getStringSet("content_filter_apps", null)?.toSet() ?: ContentGuard.DEFAULT_APPS
        pendingSummary = if (prefs.getString("pending_filter_request_id", null) != null) {
            prefs.getString("pending_filter_request_summary", "")
        } else null
    }
    val isActive = approval.isActive()
    // Only the filtered apps that are still installed
    val installedApps = remember(selectedApps) {
        selectedApps
            .filter { pkg ->
                try {
                    context.packageManager.getApplicationInfo(pkg, 0)
                    true
                } catch (e: Exception) {
                    false
                }
            }
            .map { loadAppInfo(context, it) }
            .sortedBy { it.label }
    }
    ScreenContainer {
        Column {
            pendingSummary?.let { Text(it, color = AppTheme.colors().textSecondary) }
            installedApps.forEach { app ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ShowAppIcon(app.icon)
                    Text(
                        app.label,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 12.dp),
                    )
                    if (!isActive) {
                        TextButton(onClick = {
                            saveFilteredApps(context, selectedAppsState, LinkedHashSet(selectedApps - app.packageName))
                        }) { Text("Usuń") }
                    }
                }
            }
            TextButton(onClick = { showAppPicker = true }) { Text("Dodaj aplikację") }
        }
    }

    if (showAppPicker) {
        AppPickerDialog(
            selected = selectedApps,
            onSelect = { pkg ->
                showAppPicker = false
                saveFilteredApps(context, selectedAppsState, LinkedHashSet(selectedApps + pkg))
            },
            onDismiss = { showAppPicker = false },
        )
    }
}

fun saveFilteredApps(
    context: Context,
    state: MutableState<Set<String>>,
    updated: LinkedHashSet<String>,
) {
    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        .edit().putStringSet("content_filter_apps", HashSet(updated)).apply()
    state.value = updated
}

@Composable
fun SkipAppsDialog(approval: FilterState, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val installedPackages = remember { mutableStateOf<List<String>?>(null) }
    val skipApps = remember {
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getStringSet("content_filter_skip_apps", null)?.toSet()
            ?: SystemPackages.DEFAULT_SKIP
    }
    val selection = remember { mutableStateListOf<String>().apply { addAll(skipApps) } }

    LaunchedEffect(Unit) {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        installedPackages.value = pm.queryIntentActivities(intent, 0)
            .map { it.activityInfo.packageName }
            .distinct()
            .filter { it != context.packageName }
            .sortedBy { context.packageManager.getApplicationLabel(context.packageManager.getApplicationInfo(it, 0)).toString() }
    }

    AppDialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            shape = RoundedCornerShape(24.dp),
            color = AppTheme.colors().dialogBackground,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            Column(Modifier.padding(16.dp)) {
                val packages = installedPackages.value
                if (packages == null) {
                    CircularProgressIndicator()
                } else {
                    LazyColumn(Modifier.weight(1f, fill = false)) {
                        items(packages) { pkg ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Checkbox(
                                    checked = pkg in selection,
                                    onCheckedChange = { checked ->
                                        if (checked) selection.add(pkg) else selection.remove(pkg)
                                    },
                                    enabled = !approval.isActive(),
                                )
                                Text(loadAppInfo(context, pkg).label)
                            }
                        }
                    }
                }
                Row {
                    TextButton(onClick = onDismiss, content = closeButtonContent)
                    TextButton(onClick = {
                        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                            .edit().putStringSet("content_filter_skip_apps", HashSet(selection)).apply()
                        onDismiss()
                    }) { Text("Zapisz") }
                }
            }
        }
    }
}

fun loadAppInfo(context: Context, pkg: String): AppDisplayItem {
    val pm = context.packageManager
    return try {
        val info = pm.getApplicationInfo(pkg, 0)
        AppDisplayItem(pkg, pm.getApplicationLabel(info).toString(), pm.getApplicationIcon(info))
    } catch (e: Exception) {
        AppDisplayItem(pkg, pkg, null)
    }
}

/** Number of skipped packages that are installed on the device. */
fun countSkipApps(context: Context): Int {
    val pm = context.packageManager
    val skipApps = context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        .getStringSet("content_filter_skip_apps", null)?.toSet()
        ?: SystemPackages.DEFAULT_SKIP
    return skipApps.count { pkg ->
        try {
            pm.getApplicationInfo(pkg, 0)
            true
        } catch (e: Exception) {
            false
        }
    }
}

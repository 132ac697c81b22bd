/*
 * Shows a screen of announcements in a scrolling list, with two admin-only dialogs that gather
 * free-text fields and pass them to confirm callbacks. AnnouncementsScreen owns all state as
 * remembered MutableState holders. It hands them to loadAnnouncements on first composition and
 * again after every add, publish or delete, each of which runs in the screen's coroutine scope.
 * AnnouncementCard draws one item, picking its icon and tint from the type string and formatting
 * createdAt. The dialogs and text fields take their colors from AppTheme.colors.
 */
@file:JvmName("AnnouncementsScreens")

package announcements.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material.icons.filled.PriorityHigh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrerio.data.firebase.Announcement
import com.renrerio.data.firebase.FirebaseManager
import app.ui.screenBackground as appBackgroundBrush
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import app.theme.AppTheme

/**
 * Dialog for a new announcement. Its three fields are remembered inside the dialog, so they start
 * empty again each time the caller removes the dialog from composition and shows it later. The
 * confirm button does not close the dialog; the caller has to do that.
 */
@Composable
fun TipsScaffold(onBack: () -> Unit, onConfirm: (String, String, String) -> Unit) {
    var title by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    // Starts as "info", which AnnouncementCard sends to its else branch (Info icon, default tint),
    // as it does any text other than "important", "tip" or "update".
    var type by remember { mutableStateOf("info") }

    AlertDialog(
        onDismissRequest = onBack,
        confirmButton = {
            TextButton(onClick = { onConfirm(title, message, type) }) { Text("OK") }
        },
        dismissButton = {
            TextButton(onClick = onBack) { Text("Anuluj") }
        },
        title = { Text("💡 Wskazówki", fontSize = 18.sp, fontWeight = FontWeight.Bold) },
        text = {
            Column {
                // All fields share announcementTextFieldColors, so a theme change restyles every
                // field at once.
                OutlinedTextField(value = title, onValueChange = { title = it }, colors = announcementTextFieldColors())
                OutlinedTextField(value = message, onValueChange = { message = it }, colors = announcementTextFieldColors())
                OutlinedTextField(value = type, onValueChange = { type = it }, colors = announcementTextFieldColors())
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = AppTheme.colors.card
    )
}

/**
 * Dialog with four fields for an update. The argument order of onConfirm is fixed by the lambda in
 * confirmButton (versionName, versionCode, downloadUrl, changelog), not by the order the fields
 * are drawn.
 */
@Composable
fun UpdatesScaffold(onBack: () -> Unit, onConfirm: (String, String, String, String) -> Unit) {
    var versionName by remember { mutableStateOf("") }
    // Kept as a String and never parsed here, so any typed text reaches onConfirm unchanged.
    var versionCode by remember { mutableStateOf("") }
    var downloadUrl by remember { mutableStateOf("") }
    var changelog by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onBack,
        confirmButton = {
            TextButton(onClick = { onConfirm(versionName, versionCode, downloadUrl, changelog) }) { Text("OK") }
        },
        dismissButton = {
            TextButton(onClick = onBack) { Text("Anuluj") }
        },
        title = { Text("🔄 Aktualizacje", fontSize = 18.sp, fontWeight = FontWeight.Bold) },
        text = {
            Column {
                OutlinedTextField(value = versionCode, onValueChange = { versionCode = it }, colors = announcementTextFieldColors())
                OutlinedTextField(value = versionName, onValueChange = { versionName = it }, colors = announcementTextFieldColors())
                OutlinedTextField(value = downloadUrl, onValueChange = { downloadUrl = it }, colors = announcementTextFieldColors())
                OutlinedTextField(value = changelog, onValueChange = { changelog = it }, colors = announcementTextFieldColors())
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = AppTheme.colors.card
    )
}

/**
 * Draws one announcement. The action button is shown only when showActions is true, and its click
 * is handled entirely by the caller.
 */
@Composable
fun AnnouncementCard(
    announcement: Announcement,
    showActions: Boolean,
    onAction: () -> Unit,
    updateVersion: String
) {
    val context: Context = LocalContext.current
    // The match is exact and case-sensitive: "tip" gives the Lightbulb with the tip tint, while
    // "Tip" falls through to Info with the default tint.
    val (icon, tint) = when (announcement.type) {
        "important" -> Pair(Icons.Filled.PriorityHigh, AppTheme.colors.important)
        "tip"       -> Pair(Icons.Filled.Lightbulb,    AppTheme.colors.tip)
        "update"    -> Pair(Icons.Filled.NewReleases,  AppTheme.colors.update)
        else        -> Pair(Icons.Filled.Info,         AppTheme.colors.default)
    }
    // Keyed on createdAt, so the text is formatted again only when the timestamp changes.
    // Date(Long) reads it as epoch milliseconds. A value of 0 or below gives an empty string,
    // leaving the date area blank.
    val dateStr = remember(announcement.createdAt) {
        if (announcement.createdAt > 0)
            // Locale("pl") gives Polish month abbreviations whatever the device locale is. The
            // pattern prints day, short month, four-digit year, then 24-hour time.
            SimpleDateFormat("dd MMM yyyy, HH:mm", Locale("pl")).format(Date(announcement.createdAt))
        else ""
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colors.card
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, null, tint = tint, modifier = Modifier.size(18.dp))
                // The weighted spacer takes up the free width, pushing the date to the far right
                // of the row.
                Spacer(Modifier.weight(1f))
                Text(dateStr, fontSize = 11.sp, color = Color.Gray)
            }
            Spacer(Modifier.height(8.dp))
            Text(announcement.title, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(announcement.body, fontSize = 13.sp, color = Color.DarkGray)
            // The updateVersion string passed in by the caller (the installed version), shown
            // under update announcements only.
            if (announcement.type == "update" && updateVersion.isNotEmpty()) Text(updateVersion, fontSize = 11.sp, color = Color.Gray)
            if (showActions) {
                Spacer(Modifier.height(8.dp))
                TextButton(onClick = onAction) {
                    Text("Usuń")
                }
            }
        }
    }
}

/**
 * The screen that owns the state. Each change (add, publish, delete) launches a coroutine that
 * makes one FirebaseManager call and then calls loadAnnouncements with the same state holders.
 */
@Composable
fun AnnouncementsScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The MutableState objects are kept rather than delegated vars because loadAnnouncements
    // receives the holders themselves and can write to them.
    val announcements = remember { mutableStateOf(emptyList<Announcement>()) }
    val latestVersion = remember { mutableStateOf<String?>(null) }
    val currentVersion = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // FirebaseManager.isAdmin() is read once on first composition. remember has no key, so a later
    // change is seen only after the screen leaves composition and comes back.
    val isAdmin = remember { mutableStateOf(FirebaseManager.isAdmin()) }
    val showAddDialog = remember { mutableStateOf(false) }
    val showUpdateDialog = remember { mutableStateOf(false) }

    // A Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loadAnnouncements(context, announcements, errorMessage, currentVersion, latestVersion, loading)
    }

    // The flag is cleared before the coroutine starts, so the dialog closes at once while the add
    // call and reload go on in the background.
    if (showAddDialog.value) {
        TipsScaffold(
            onBack = { showAddDialog.value = false },
            onConfirm = { title, message, type ->
                showAddDialog.value = false
                scope.launch {
                    // The reload on the next line follows this call in the same coroutine, so it
                    // starts only after addAnnouncement returns.
                    FirebaseManager.postAnnouncement(title, message, type)
                    loadAnnouncements(context, announcements, errorMessage, currentVersion, latestVersion, loading)
                }
            }
        )
    }

    if (showUpdateDialog.value) {
        UpdatesScaffold(
            onBack = { showUpdateDialog.value = false },
            onConfirm = { versionName, versionCode, downloadUrl, changelog ->
                showUpdateDialog.value = false
                scope.launch {
                    // Same order as adding: publishUpdate first, then the reload once it returns.
                    FirebaseManager.publishUpdate(versionCode.trim().toIntOrNull() ?: return@launch, versionName, downloadUrl, changelog)
                    loadAnnouncements(context, announcements, errorMessage, currentVersion, latestVersion, loading)
                }
            }
        )
    }

    // Outer column with the themed background. The header stays fixed above whichever body is
    // shown below it.
    Column(Modifier.fillMaxSize().background(appBackgroundBrush())) {
        Column(Modifier.padding(horizontal = 20.dp, vertical = 16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text("Aktualności", color = AppTheme.colors.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                    Text("Informacje i aktualizacje", color = AppTheme.colors.textSecondary, fontSize = 13.sp)
                }
                // The badge depends only on isAdmin and adds no behaviour.
                if (isAdmin.value) {
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = AppTheme.colors.update.copy(alpha = 0.12f)
                    ) {
                        Text(
                            "Admin",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                            color = AppTheme.colors.update,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
        // While loading.value is true the spinner replaces the whole list. Because loading starts
        // as true, the first frame always shows the spinner.
        if (loading.value) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AppTheme.colors.update)
            }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The admin buttons are the first list item, so they scroll away with the cards
                // rather than staying pinned.
                if (isAdmin.value) {
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            TextButton(onClick = { showAddDialog.value = true }) { Text("💡 Wskazówki") }
                            TextButton(onClick = { showUpdateDialog.value = true }) { Text("🔄 Aktualizacje") }
                        }
                    }
                }
                // When an error message is set, it appears as its own item above whatever
                // announcements the list currently holds.
                errorMessage.value?.let { message ->
                    item { Text(message, color = AppTheme.colors.important) }
                }
                // No key is given, so items are matched by position. Removing a card shifts the
                // identity of the cards after it.
                items(announcements.value) { announcement ->
                    AnnouncementCard(
                        announcement = announcement,
                        showActions = isAdmin.value,
                        onAction = {
                            scope.launch {
                                // The card's id is captured when the lambda is built. After the
                                // delete call returns, the list is reloaded.
                                FirebaseManager.deleteAnnouncement(announcement.id)
                                loadAnnouncements(context, announcements, errorMessage, currentVersion, latestVersion, loading)
                            }
                        },
                        updateVersion = currentVersion.value
                    )
                }
            }
        }
    }
}

/**
 * Shared colors for outlined fields: text in textPrimary, and the update color for the cursor,
 * focused border and focused label.
 */
@Composable
fun announcementTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = AppTheme.colors.textPrimary,
    unfocusedTextColor = AppTheme.colors.textPrimary,
    cursorColor = AppTheme.colors.update,
    focusedBorderColor = AppTheme.colors.update,
    unfocusedBorderColor = AppTheme.colors.border,
    focusedLabelColor = AppTheme.colors.update,
    unfocusedLabelColor = AppTheme.colors.textSecondary
)

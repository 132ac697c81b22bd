/*
 * Renders the split-screen settings page: three option cards pick a mode string stored under
 * split_screen_mode in the renrerio_prefs preferences, and, unless the mode is "disabled", a
 * searchable list of launcher apps whose rows toggle the split-screen package selection kept by
 * FocusPrefs. SplitScreenPage owns all state, while OptionCard and AppItem are stateless and only
 * report taps through callbacks. The app list is built once on an IO dispatcher, then filtered in
 * memory by the search query. Every mode change or row toggle is persisted at once, with no
 * separate save step.
 */
package app.splitscreen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.FocusPrefs
import app.theme.appColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A card with a title and description, used to present the blocking modes.
 * The selected card is tinted and gets an accent border.
 *
 * @param title the option's title
 * @param description a short explanation of what the option does
 * @param selected whether this option is the currently active one
 * @param onClick invoked when the card is tapped
 */
@Composable
fun OptionCard(
    title: String,
    description: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Surface's own onClick makes the whole card tappable; the border uses the same 14 dp shape so
    // it follows the rounded corners, and selection changes both the border (accent at 50% alpha)
    // and the fill (accent at 12% alpha).
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                if (selected) appColors().accent.copy(alpha = 0.5f) else appColors().border,
                RoundedCornerShape(14.dp)
            ),
        shape = RoundedCornerShape(14.dp),
        color = if (selected) appColors().accent.copy(alpha = 0.12f) else appColors().surface
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = appColors().accent)
            Text(description, fontSize = 13.sp, color = appColors().textSecondary)
        }
    }
}

/**
 * A single row in the app list.
 *
 * @param item the app data (name, package, icon, whether it is already blocked)
 * @param selected whether the app is selected for split-screen blocking
 * @param onToggle invoked when the row is tapped to toggle this app's selection
 */
@Composable
fun AppItem(item: SplitApp, selected: Boolean, onToggle: () -> Unit) {
    // Unlike OptionCard, selection here only changes the border colour; the fill stays the plain
    // surface colour, and a tap anywhere on the row reaches onToggle through clickable.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                if (selected) appColors().accent.copy(alpha = 0.5f) else appColors().border,
                RoundedCornerShape(14.dp)
            )
            .clickable { onToggle() },
        shape = RoundedCornerShape(14.dp),
        color = appColors().surface
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(item.appName, fontSize = 15.sp, color = appColors().textPrimary)
                Text(item.packageName, fontSize = 12.sp, color = appColors().textSecondary)
            }
            // With onCheckedChange null the checkbox only mirrors selected and the row's clickable
            // handles the tap, so each tap toggles once; the tag embeds the package name so tests
            // can find each row's box.
            Checkbox(
                checked = selected,
                onCheckedChange = null,
                modifier = Modifier.testTag("checkbox_${item.packageName}")
            )
        }
    }
}

/**
 * The full-screen "split screen" page.
 *
 * Lets the user pick a split-screen blocking mode (blocked / split-only / disabled),
 * search installed apps, and toggle which apps are blocked in split screen.
 * The launcher apps are loaded once in the background.
 *
 * @param onBack invoked when the user presses the back arrow
 */
@Composable
fun SplitScreenPage(onBack: () -> Unit) {
    val context = LocalContext.current
    // Read once while the page stays composed; a missing key falls back to "blocked", and the
    // elvis also covers getString's nullable result. Later changes go through selectMode, which
    // updates this state and the same key together.
    var splitMode by remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getString("split_screen_mode", "blocked") ?: "blocked"
        )
    }
    // Replaced rather than mutated on every toggle, so Compose sees a new value and redraws the
    // rows.
    var blockedPkgs by remember { mutableStateOf(FocusPrefs.getSplitScreenBlockedPackages(context)) }
    var apps by remember { mutableStateOf(emptyList<SplitApp>()) }
    var loading by remember { mutableStateOf(true) }
    var query by remember { mutableStateOf("") }

    // Keyed on Unit, so the load runs once while the page is in composition; typing a query or
    // toggling a row never reloads apps.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            val pm = context.packageManager
            // A separate call from the split-screen selection; it only feeds
            // SplitApp.alreadyBlocked.
            val blocked = FocusPrefs.getBlockedPackages(context)
            // MAIN plus LAUNCHER matches home-screen launcher entries, so apps without one are not
            // listed.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)

            val appList = pm.queryIntentActivities(intent, 0).map {
                val p = it.activityInfo.packageName
                // A failed icon lookup gives null instead of aborting the whole list.
                val icon = try { pm.getApplicationIcon(p) } catch (_: Exception) { null }
                val isBlocked = p in blocked

                SplitApp(p, it.loadLabel(pm).toString(), icon, isBlocked)
            }.filter {
                it.packageName != context.packageName
            }.distinctBy {
                // An app with several launcher activities yields several entries; keeping the
                // first per package matters because the lazy list uses packageName as its item
                // key, and those keys must be unique.
                it.packageName
            }.sortedWith(
                // selected apps first, then alphabetically
                compareBy<SplitApp> { it.packageName !in blockedPkgs }.thenBy { it.appName.lowercase() }
            )

            // The sort used blockedPkgs as it stood when the load ran, so rows toggled afterwards
            // keep their place until the page is composed again.
            apps = appList
            loading = false
        }
    }

    // Recomputed only when apps or query change; matching is case-insensitive on the display name
    // only. Example: query "ma" keeps "Maps" and "Gmail", and a query of only spaces counts as
    // blank and shows every app.
    val list = remember(apps, query) {
        if (query.isBlank()) apps else apps.filter { it.appName.contains(query, true) }
    }

    // Updates the state for an immediate redraw and persists with apply(), which writes in the
    // background.
    val selectMode: (String) -> Unit = { mode ->
        splitMode = mode
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .edit()
            .putString("split_screen_mode", mode)
            .apply()
    }

    Scaffold(containerColor = appColors().background) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .testTag("split_screen_content"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = appColors().textPrimary
                        )
                    }
                    Text("See", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = appColors().textPrimary)
                }
            }

            item {
                Text("wayQaIS", fontSize = 14.sp, color = appColors().textSecondary)
            }

            // Each card compares splitMode with its own mode string, so these strings must match
            // exactly what selectMode stores or no card appears selected.
            item {
                OptionCard(
                    title = "*MzW",
                    description = "opbAfNPSOIbvspkNNuQvlURZLPwPhIh",
                    selected = splitMode == "blocked",
                    onClick = {
                        selectMode("blocked")
                    }
                )
            }

            item {
                OptionCard(
                    title = "iXl",
                    description = "sqnHg unfDoIE lhmrdm oMATNshGRI lRIFZxfn",
                    selected = splitMode == "split_only",
                    onClick = {
                        selectMode("split_only")
                    }
                )
            }

            item {
                OptionCard(
                    title = "VTkjaWR",
                    description = "igonESHboFs  uvSDVFEz dsWHlq Pxkkwq",
                    selected = splitMode == "disabled",
                    onClick = {
                        selectMode("disabled")
                    }
                )
            }

            // In disabled mode the search field and list are left out, but blockedPkgs and query
            // are kept, so switching back restores them.
            if (splitMode != "disabled") {
                item {
                    HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                }

                item {
                    OutlinedTextField(
                        value = query,
                        onValueChange = {
                            query = it
                        },
                        placeholder = { Text("search apps...", fontSize = 14.sp, color = appColors().textHint) },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Filled.Search,
                                contentDescription = "Search",
                                tint = appColors().textSecondary,
                                modifier = Modifier.size(18.dp)
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("split_screen_search_field"),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = appColors().accent,
                            unfocusedBorderColor = appColors().border,
                            focusedContainerColor = appColors().background,
                            unfocusedContainerColor = appColors().background,
                            focusedTextColor = appColors().textPrimary,
                            unfocusedTextColor = appColors().textPrimary
                        )
                    )
                }

                // Only the list waits for loading; the search field above is already usable, and
                // its query applies once apps arrive.
                if (loading) {
                    item {
                        CircularProgressIndicator(color = appColors().accent)
                    }
                } else {
                    // Toggling builds a new collection with or without the package and persists
                    // the whole of it. Example: selection {a, b}, tapping b gives {a}; tapping c
                    // then gives {a, c}.
                    items(list, key = { it.packageName }) { app ->
                        AppItem(
                            item = app,
                            selected = app.packageName in blockedPkgs,
                            onToggle = {
                                val newList = if (app.packageName in blockedPkgs) blockedPkgs - app.packageName
                                else blockedPkgs + app.packageName
                                blockedPkgs = newList
                                FocusPrefs.setSplitScreenBlockedPackages(context, newList)
                            }
                        )
                    }
                }
            }
        }
    }
}

/*
 * Composes the grayscale settings screen, plus reusable row, card, option and chip composables.
 * GrayscaleScreen holds all of the screen's state: the mode read from shared preferences, the
 * selected package set, the loaded app list, a loading flag and the search query. It loads the
 * apps once, derives a filtered list from the query, and hands everything to GrayAppListContent,
 * which builds the list items. The smaller composables hold no state apart from the permission
 * card's toggle. They take their selection and click handling from their callers.
 */
package app.colorfilter

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.FocusPrefs
import app.theme.appColors
import app.ui.TintedCard
import app.ui.softClickable

/**
 * Shows an app name next to a checkbox. Selection changes only the border and text colors, and the
 * whole surface receives the click.
 */
@Composable
fun GrayAppRow(app: GrayApp, selected: Boolean, onClick: () -> Unit) {
    val containerColor = appColors().surface
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                if (selected) appColors().accent.copy(alpha = 0.5f) else appColors().border,
                RoundedCornerShape(14.dp)
            )
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = containerColor,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = app.appName,
                modifier = Modifier.weight(1f),
                color = if (selected) appColors().accentText else appColors().textSecondary,
            )
            // onCheckedChange is null, so the checkbox only displays the state and taps reach the
            // surface's clickable.
            Checkbox(checked = selected, onCheckedChange = null)
        }
    }
}

@Composable
fun GrayscaleScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The mode is read once from renrerio_prefs and kept in remembered state. It falls back to
    // off when the key is missing or stored as null. Later changes to the preference are not read
    // again while this state lives.
    val grayscaleMode = remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getString("grayscale_mode", "off") ?: "off"
        )
    }
    // The selection is loaded once per composition lifetime. The same state object is shared by
    // the mode selector and every row.
    val selectedPackages = remember { mutableStateOf(FocusPrefs.getGrayscaleApps(context)) }
    val apps = remember { mutableStateOf(emptyList<GrayApp>()) }
    val loading = remember { mutableStateOf(true) }
    val searchQuery = remember { mutableStateOf("") }

    // The Unit key makes the load run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // Apps that are already selected move to the top. sortedByDescending on a Boolean puts
        // true before false, and because the sort is stable it keeps the loader's order within
        // each group. For example, selection {b} over [a, b, c] gives [b, a, c]. Only the
        // selection at load time affects the order.
        loadLaunchableApps(context, selectedPackages, apps, loading)(this)
        // The flag is cleared after the list is assigned, so the spinner gives way to a list that
        // is already filled.
        loading.value = false
    }

    // Only filter by app name once a non-blank query was typed
    val filteredApps = remember(apps.value, searchQuery.value) {
        // The filter is keyed on the list and the query, so it reruns only when one of them
        // changes. A query made only of spaces counts as blank and shows every app.
        if (searchQuery.value.isBlank()) {
            apps.value
        } else {
            // Matches a case-insensitive substring of the display name only. For example, the
            // query "cal" keeps both "Calendar" and "Local Maps".
            apps.value.filter { it.appName.contains(searchQuery.value, ignoreCase = true) }
        }
    }

    Scaffold(containerColor = appColors().background) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            // A new GrayAppListContent is built on each recomposition and passed as the content
            // lambda. Its context-first argument order selects the grayscale layout.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                content = GrayAppListContent(
                    context,
                    filteredApps,
                    grayscaleMode,
                    selectedPackages,
                    searchQuery,
                    loading,
                ),
            )
        }
    }
}

/**
 * The card has a warning tint. Its instructions toggle is remembered here, so the toggle resets to
 * hidden whenever the card leaves composition and returns.
 */
@Composable
fun GrayscalePermissionCard() {
    val context = LocalContext.current
    val showInstructions = remember { mutableStateOf(false) }
    TintedCard(color = appColors().warning.copy(alpha = 0.35f)) {
        GrayscalePermissionCardContent(context, showInstructions)
    }
}

/**
 * Selectable card for one mode. When selected, the background takes 12% accent and the border 50%
 * accent. The description always stays in the secondary color.
 */
@Composable
fun GrayscaleModeOption(title: String, description: String, selected: Boolean, onClick: () -> Unit) {
    val containerColor = if (selected) appColors().accent.copy(alpha = 0.12f) else appColors().surface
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
        color = containerColor,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = title,
                color = if (selected) appColors().accentText else appColors().textSecondary,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = description,
                color = appColors().textSecondary,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * The chip gets its size from the caller's modifier. Clipping, background, border, click handling
 * and vertical padding are appended to it in that order.
 */
@Composable
fun GrayscaleChip(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    // Clipping comes before the background, so the fill is drawn inside the rounded shape. Padding
    // comes after softClickable, so it sits inside the clickable area and makes the touch target
    // taller than the text.
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (selected) appColors().accent.copy(alpha = 0.16f) else appColors().surface)
            .border(
                1.dp,
                if (selected) appColors().accent.copy(alpha = 0.35f) else appColors().border,
                shape
            )
            .softClickable(onClick = onClick)
            .padding(vertical = 11.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) appColors().accentText else appColors().textSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/*
 * Renders the focus-mode blocking screen: a back button and header over a searchable app list,
 * drawn on a gradient background. The class only holds MutableState objects owned by its caller.
 * invoke reads the selected apps, the search query and the app list itself, and passes the rest,
 * with the filtered list, to appListItems. Because the same state instances are shared, a write to
 * selectedApps from any holder recomposes the header count.
 */
package app.lockin.trigger

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.ui.backgroundGradient
import com.renrerio.data.firebase.Partner

/**
 * Constructor values are kept as given, so this screen and its caller read and write the same
 * state objects; nothing is initialised here.
 */
class BlockScreenContent(
    val context: Context,
    val onClose: () -> Unit,
    val selectedApps: MutableState<Set<String>>,
    val searchQuery: MutableState<String>,
    val apps: MutableState<List<TriggerApp>>,
    val reason: MutableState<String>,
    val enabled: MutableIntState,
    val message: MutableState<String>,
    val searching: MutableState<Boolean>,
    val partners: MutableState<List<Partner>>,
    val pendingRequest: MutableState<Boolean>,
    val allowedPackages: MutableState<Set<String>>,
    val blockedState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The gradient is applied before innerPadding, so it fills the whole area including the
        // insets, while the content is inset by the scaffold padding plus 16 dp on each side.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundGradient())
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
        ) {
            Spacer(modifier = Modifier.height(20.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClose) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
                // Weight 1 lets the title block take all the row width left after the back button.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Tryb skupienia",
                        color = AppTheme.colors.textPrimary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The subtitle depends only on the size of selectedApps: an empty set shows
                    // the whole-phone message, while three selected apps show "(3)".
                    Text(
                        if (selectedApps.value.isEmpty()) "Jeden klik = cały telefon zablokowany"
                        else "Działają tylko wybrane apki (${selectedApps.value.size})",
                        color = AppTheme.colors.accent,
                        fontSize = 12.sp,
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))

            // A blank query, including one of only spaces, keeps the full list. Otherwise an app
            // stays when the query occurs in its name or its package name, ignoring case, so
            // "MAPS" matches a package containing "maps".
            val filtered = if (searchQuery.value.isBlank()) apps.value
                else apps.value.filter {
                    it.appName.contains(searchQuery.value, ignoreCase = true) ||
                    it.packageName.contains(searchQuery.value, ignoreCase = true)
                }

            // Weight 1 gives the list all the height left under the header, so it scrolls inside
            // the screen.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Several arguments share a type, such as reason, message and searchQuery, so
                // swapping them would still compile but would mix up the states; the order must
                // follow appListItems' parameters.
                appListItems(
                    filtered,
                    context,
                    reason,
                    enabled,
                    message,
                    searching,
                    partners,
                    searchQuery,
                    selectedApps,
                    pendingRequest,
                    allowedPackages,
                    blockedState,
                )
            }
        }
    }
}

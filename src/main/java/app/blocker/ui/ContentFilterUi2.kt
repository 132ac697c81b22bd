/*
 * The content_filter route: what the filter looks for, its strength per app group, and the
 * guarded apps, over one FilterState that turns loosening changes into partner requests.
 */
@file:JvmName("ContentFilterUi2")

package app.blocker.ui

import androidx.compose.foundation.layout.Arrangement
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import app.theme.appColors
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
fun ContentFilterHost() {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        ContentFilterScreen()
    }
}

@Composable
fun ContentFilterScreen() {
    val context = LocalContext.current
    val filter = remember { FilterState(context.applicationContext) }
    LaunchedEffect(Unit) { runCatching { filter.loadPartners() } }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        FilterSwitch("Filtr AI", "content_filter_enabled", 0, filter)
        FilterSwitch("Dok\u0142adna analiza", "filter_bubble_enabled", 1, filter)
        FilterSwitch("Pozwalaj na warto\u015bciowe filmy", "content_filter_value_allow", 2, filter)
        FilterSwitch("Blokuj pobieranie i udost\u0119pnianie", "content_filter_share_block", 3, filter)
        ScrollCountdownContent(0, filter.warnSeconds, context, filter)()
        ContentTargetsScreen(filter)
        ApprovalScreen(filter)
        FilteredAppsScreen(filter)
    }
    filter.Dialogs()
}

/** One filter setting (missing key = on); FilterToggleHandler sends the loosening direction to the partner. */
@Composable
private fun FilterSwitch(title: String, key: String, kind: Int, filter: FilterState) {
    val context = LocalContext.current
    val state = remember { mutableStateOf(context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getBoolean(key, true)) }
    val handler = remember(filter) { FilterToggleHandler(filter, context, state, kind) }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = appColors().textPrimary, modifier = Modifier.weight(1f))
        Switch(checked = state.value, onCheckedChange = { handler.invoke(it) })
    }
}

/*
 * The content_filter route: what the filter looks for, its strength per app group, and the
 * guarded apps, over one FilterState that turns loosening changes into partner requests.
 */
@file:JvmName("ContentFilterUi2")

package app.blocker.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
        ContentTargetsScreen(filter)
        ApprovalScreen(filter)
        FilteredAppsScreen(filter)
    }
    filter.Dialogs()
}

/*
 * The content_filter route. ContentFilterHost lays out BlockerScreen's items (hero switch, status
 * cards, what to block, strength, valuable videos, guarded apps, sharing, how it works, model)
 * over one FilterState that turns loosening changes into partner requests.
 */
@file:JvmName("ContentFilterUi2")

package app.blocker.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.promise.CardListScope
import app.settings.FocusPrefs
import app.theme.appColors
import com.renrerio.service.BlockerAccessibilityService
import com.renrerio.service.ContentGuard

/**
 * Every value is read from preferences or FocusPrefs once, on first composition, then kept in
 * remembered state. BlockerScreen builds the card list from them, and the lazy column renders that
 * list.
 */
@Composable
fun ContentFilterHost() {
    val context = LocalContext.current
    // One FilterState serves all the cards and the dialogs below, so a loosening change from any
    // card ends up in the same pending change.
    val filter = rememberFilterState()
    val prefs = remember { context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE) }
    val enabled = remember { mutableStateOf(prefs.getBoolean("content_filter_enabled", true)) }
    val blocks = remember { mutableIntStateOf(FocusPrefs.getContentBlockCount(context)) }
    // Only the third part of a stored pending request is kept; it is null when nothing is waiting.
    val pending = remember { mutableStateOf(FocusPrefs.loadPendingFilterRequest(context)?.third) }
    val pendingAt = remember { mutableLongStateOf(prefs.getLong(FocusPrefs.KEY_PENDING_FILTER_AT, 0L)) }
    // Keyed on filter, so the handler is rebuilt only if the FilterState changes, not on each
    // recomposition.
    val toggle = remember(filter) { FilterToggleHandler(filter, context, enabled, 0) }
    // The timeout argument is end time minus now. It is negative once the timeout has passed or
    // when none is stored.
    val screen = BlockerScreen(
        ContentGuard.isSupported(), BlockerAccessibilityService.contentScanFailure, { toggle.invoke(it) }, enabled, blocks,
        context, pending, pendingAt, FocusPrefs.getContentTimeoutUntil(context) - System.currentTimeMillis(), blocks, filter, enabled,
        { ExplainerContent(filter, context, remember { mutableStateOf(prefs.getBoolean("content_filter_value_allow", true)) }, 4)() },
        { AllAppsSwitch(filter) },
        { ExplainerContent(filter, context, remember { mutableStateOf(prefs.getBoolean("content_filter_share_block", true)) }, 2)() },
        {
            // Both the bubble explainer and the countdown picker sit in one slot, and the
            // countdown uses the same warnSeconds state the FilterState keeps.
            ExplainerContent(filter, context, remember { mutableStateOf(prefs.getBoolean("filter_bubble_enabled", true)) }, 3)()
            ScrollCountdownContent(0, filter.warnSeconds, context, filter)()
        },
    )
    // BlockerScreen fills a CardListScope first, and emitTo then adds the collected cards to this
    // LazyColumn.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        val items = CardListScope()
        screen(items)
        items.emitTo(this)
    }
    // Composed after the list, so a pending change or a targets confirmation shows its dialog over
    // the screen.
    filter.Dialogs()
}

@Composable
private fun rememberFilterState(): FilterState {
    val context = LocalContext.current
    val filter = remember { FilterState(context.applicationContext) }
    // Runs once when the screen enters composition, and runCatching drops any failure. Partners
    // then stays empty, but hasPartners still falls back on known_partner_count.
    LaunchedEffect(Unit) { runCatching { filter.loadPartners() } }
    return filter
}

/** Whole phone instead of the listed apps: turning it off narrows the filter, so it needs the partner. */
@Composable
private fun AllAppsSwitch(filter: FilterState) {
    val context = LocalContext.current
    // Read from FocusPrefs once per entry to the screen; later changes come only through this
    // switch.
    val on = remember { mutableStateOf(FocusPrefs.isContentFilterAllApps(context)) }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text("Ca\u0142y telefon", color = appColors().textPrimary, modifier = Modifier.weight(1f))
        // Switching off while a partner's consent is needed only queues the change: neither on nor
        // the pref changes, so the switch stays on until the request is approved. Switching on, or
        // any change while canChange is true, is saved and shown at once.
        Switch(checked = on.value, onCheckedChange = { value ->
            if (!value && !filter.canChange) {
                filter.updateState("Filtr tylko w wybranych apkach", allApps = false)
            } else {
                FocusPrefs.getPrefs(context).edit().putBoolean("content_filter_all_apps", value).apply()
                on.value = value
            }
        })
    }
}

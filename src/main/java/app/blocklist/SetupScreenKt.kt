/*
 * Builds the screen for editing blocked websites and the website daily limit, where removing a
 * site, changing the limit and turning the limit back on each go through a partner request dialog.
 * Every value lives in remembered state, seeded from FocusPrefs or the "renrerio_prefs" store
 * and refreshed once by loadWebsiteScreenState. Each pending request id drives its own
 * LaunchedEffect watcher, which starts when the id appears and is cancelled when the id is
 * cleared. The same state holders are handed to the watchers, the dialogs and WebsitesContent, so
 * an update from any of them recomposes the whole screen.
 */
package app.blocklist

import android.content.Context
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.theme.AppTheme
import app.settings.FocusPrefs
import com.renrerio.data.firebase.Partner

/**
 * All state is created here and passed down, so the watchers, dialogs and list share the same
 * holders; onBack is only forwarded to WebsitesContent.
 */
@Composable
fun SetupScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Sorted once at start; later changes replace the whole list with a freshly read, sorted copy
    // (see submitWebsite).
    val websites = remember { mutableStateOf(FocusPrefs.getBlockedWebsites(context).toList().sorted()) }
    // Website -> id of the partner request that has to approve its removal
    val pendingRemovals = remember { mutableStateOf(FocusPrefs.getPendingWebsiteRemovals(context)) }
    val newWebsite = remember { mutableStateOf("") }
    val invalidWebsite = remember { mutableStateOf(false) }
    val partners = remember { mutableStateOf(emptyList<Partner>()) }
    // Starts true only when a stored known_partner_count is above zero; a missing key reads as 0,
    // so it is false until loadWebsiteScreenState, which receives this holder, runs.
    val hasKnownPartners = remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getInt("known_partner_count", 0) > 0
        )
    }
    val dailyLimitMinutes = remember {
        mutableIntStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getInt("website_daily_limit_minutes", 0)
        )
    }
    // The remember key is the limit value, so changing dailyLimitMinutes builds a new
    // derivedStateOf and websiteLimitUsage is read again, even if nothing it reads is snapshot
    // state.
    val limitUsage = remember(dailyLimitMinutes.intValue) { derivedStateOf { websiteLimitUsage(context) } }
    val limitDisabled = remember {
        mutableStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getBoolean("website_daily_limit_disabled", false)
        )
    }
    val pendingToggleRequest = remember {
        mutableStateOf<String?>(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getString("pending_website_limit_toggle_request", null)
        )
    }
    val showToggleDialog = remember { mutableStateOf(false) }
    val toggleReason = remember { mutableStateOf("") }
    val togglePartner = remember { mutableStateOf<Partner?>(null) }
    val toggleSending = remember { mutableStateOf(false) }
    val toggleError = remember { mutableStateOf("") }
    val pendingChangeRequest = remember {
        mutableStateOf<String?>(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getString("pending_website_limit_change_request", null)
        )
    }
    // -1 is the value read when no pending change value was stored.
    val pendingChangeValue = remember {
        mutableIntStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getInt("pending_website_limit_change_value", -1)
        )
    }
    // A non-null value opens the limit change dialog for those minutes; null hides it.
    val requestedLimit = remember { mutableStateOf<Int?>(null) }
    val changeReason = remember { mutableStateOf("") }
    val changePartner = remember { mutableStateOf<Partner?>(null) }
    val changeSending = remember { mutableStateOf(false) }
    val changeError = remember { mutableStateOf("") }
    val websiteToRemove = remember { mutableStateOf<String?>(null) }
    val removeReason = remember { mutableStateOf("") }
    val removePartner = remember { mutableStateOf<Partner?>(null) }
    val removeSending = remember { mutableStateOf(false) }
    val removeError = remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so loading runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        WebsiteBlocklistContent_loadPartners(
            context, partners, hasKnownPartners, removePartner, togglePartner, changePartner,
            pendingChangeRequest, dailyLimitMinutes, pendingToggleRequest, limitDisabled, websites, pendingRemovals,
        )
    }

    // The map is read on every recomposition, so adding or removing an entry changes which
    // watchers exist.
    for ((website, requestId) in pendingRemovals.value) {
        // key(requestId) ties each watcher to its request rather than to its position in the loop,
        // so removing one entry does not restart the others; a watcher leaves composition, and its
        // coroutine is cancelled, when its entry is removed.
        key(requestId) {
            LaunchedEffect(requestId) {
                watchWebsiteRemovalRequest(
                    requestId, context, website, scope, pendingRemovals, websites, snackbarHostState,
                )
            }
        }
    }

    val toggleRequestId = pendingToggleRequest.value
    if (toggleRequestId != null) {
        // Restarting on the id means a new request replaces the old watcher, and setting
        // pendingToggleRequest to null drops the effect and stops watching.
        LaunchedEffect(toggleRequestId) {
            watchLimitToggleRequest(
                snackbarHostState, limitDisabled, pendingToggleRequest, context, scope, toggleRequestId,
            )
        }
    }

    val changeRequestId = pendingChangeRequest.value
    if (changeRequestId != null) {
        // Same life cycle as the toggle watcher, keyed on the change request id.
        LaunchedEffect(changeRequestId) {
            watchLimitChangeRequest(
                changeRequestId, context, scope, dailyLimitMinutes, pendingChangeRequest, snackbarHostState,
            )
        }
    }

    // Changing the daily limit needs a partner's approval
    val requestedMinutes = requestedLimit.value
    if (requestedMinutes != null) {
        AlertDialog(
            onDismissRequest = { dismissLimitChangeDialog(changeSending, requestedLimit, changeReason, changeError) },
            confirmButton = {
                LimitChangeConfirmButton(
                    requestedMinutes, snackbarHostState, pendingChangeValue, changePartner, changeError,
                    changeSending, changeReason, pendingChangeRequest, requestedLimit, context, scope,
                )
            },
            dismissButton = { LimitChangeDismissButton(changeSending, requestedLimit, changeReason, changeError) },
            title = { LimitChangeDialogTitle(requestedMinutes) },
            text = { PartnerRequestFields(changeReason, partners, changePartner, changeError) },
            shape = RoundedCornerShape(16),
            containerColor = AppTheme.colors.surface,
        )
    }

    // Turning the daily limit back on needs a partner's approval
    if (showToggleDialog.value) {
        AlertDialog(
            onDismissRequest = { dismissLimitToggleDialog(toggleSending, showToggleDialog, toggleReason, toggleError) },
            confirmButton = {
                LimitToggleConfirmButton(
                    snackbarHostState, togglePartner, toggleError, toggleSending, toggleReason,
                    pendingToggleRequest, showToggleDialog, context, scope,
                )
            },
            dismissButton = { LimitToggleDismissButton(toggleSending, showToggleDialog, toggleReason, toggleError) },
            title = { LimitToggleDialogTitle() },
            text = { PartnerRequestFields(toggleReason, partners, togglePartner, toggleError) },
            shape = RoundedCornerShape(16),
            containerColor = AppTheme.colors.surface,
        )
    }

    // Removing a blocked website needs a partner's approval
    val website = websiteToRemove.value
    // website is the non-null site being removed; passing it separately lets the confirm button
    // send the request for exactly this site.
    if (website != null) {
        AlertDialog(
            onDismissRequest = { dismissRemoveWebsiteDialog(removeSending, websiteToRemove, removeReason, removeError) },
            confirmButton = {
                RemoveWebsiteConfirmButton(
                    snackbarHostState, removePartner, removeError, removeSending, removeReason,
                    pendingRemovals, websiteToRemove, context, scope, website,
                )
            },
            dismissButton = {
                RemoveWebsiteDismissButton(removeSending, websiteToRemove, removeReason, removeError)
            },
            title = { RemoveWebsiteDialogTitle() },
            text = { RemoveWebsiteDialogText(website, removeReason, partners, removePartner, removeError) },
            shape = RoundedCornerShape(16),
            containerColor = AppTheme.colors.surface,
        )
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        WebsitesContent(
            padding, context, onBack, websites, hasKnownPartners, pendingChangeRequest, pendingChangeValue,
            dailyLimitMinutes, limitUsage, requestedLimit, limitDisabled, pendingToggleRequest, showToggleDialog,
            newWebsite, invalidWebsite, pendingRemovals, websiteToRemove,
        )
    }
}

/**
 * Normalizes the typed address, rejects it unless it contains a dot, and on success stores it and
 * reloads the list.
 */
fun submitWebsite(
    context: Context,
    newWebsite: MutableState<String>,
    invalidWebsite: MutableState<Boolean>,
    websites: MutableState<List<String>>,
) {
    val normalized = newWebsite.value
        .trim()
        .lowercase()
        .removePrefix("https://")
        .removePrefix("http://")
        .removePrefix("www.")
        .trimEnd('/')

    // A blank result or one without a dot, such as "localhost", only sets the error flag; the text
    // stays in the field for editing.
    if (normalized.isBlank() || "." !in normalized) {
        invalidWebsite.value = true
    } else {
        invalidWebsite.value = false
        FocusPrefs.addBlockedWebsite(context, normalized)
        // The list is re-read from FocusPrefs and sorted instead of appended to, so it matches
        // what is stored and stays in order.
        websites.value = FocusPrefs.getBlockedWebsites(context).toList().sorted()
        // Cleared only after a successful add.
        newWebsite.value = ""
    }
}

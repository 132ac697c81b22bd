/*
 * The body and the dialog parts of SetupScreen: the site field and list, the website daily limit
 * with its switch, the three partner-request dialogs (limit change, limit back on, site removal)
 * and the watchers that apply a partner's answer. Sending goes through SubmitWebsiteLimitChange-
 * Action, SubmitWebsiteLimitToggleAction and SetupStepAction; the answers are shown by the
 * *ApprovedAction / *RejectedAction snackbars.
 */
package app.blocklist

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.FocusPrefs
import app.theme.AppTheme
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Minutes used on websites today (the counter starts again each day). */
fun websiteLimitUsage(context: Context): Int {
    // The reset comes first, so the count left over from an earlier day is cleared before it is
    // read; with no stored count the result is 0.
    FocusPrefs.resetWebsiteDailyUsageIfNeeded(context)
    return FocusPrefs.getPrefs(context).getInt("website_daily_used_minutes", 0)
}

/** Asks every 5 s until the partner decides; null when the request is gone. */
private suspend fun awaitDecision(requestId: String): Triple<String, Int, String>? {
    // A failed lookup counts as "pending", so network errors keep it polling instead of ending the
    // wait. It returns on the first non-pending status or on null; there is no time limit.
    while (true) {
        val status = try { FirebaseManager.getRequestStatus(requestId) } catch (_: Exception) { Triple("pending", 0, "") }
        if (status == null || status.first != "pending") return status
        delay(5_000)
    }
}

/**
 * Runs until the partner decides on the removal request for this site. Every path ends by clearing
 * the pending entry, so the row gets its delete button back.
 */
internal suspend fun watchWebsiteRemovalRequest(
    requestId: String, context: Context, website: String, scope: CoroutineScope,
    pendingRemovals: MutableState<Map<String, String>>, websites: MutableState<List<String>>, snackbar: SnackbarHostState,
) {
    val status = awaitDecision(requestId)
    // On approval the site is removed and the list reloaded, sorted, from FocusPrefs, so the
    // screen matches the stored list.
    if (status?.first == "approved") {
        FocusPrefs.removeBlockedWebsite(context, website)
        websites.value = FocusPrefs.getBlockedWebsites(context).toList().sorted()
        // launch returns at once, so the snackbar does not hold up the cleanup below.
        scope.launch { UnblockApprovedAction(snackbar, website)() }
    } else if (status?.first == "denied") {
        // The third field of the status goes to the rejection snackbar along with the site. Any
        // other outcome, or a null status, shows nothing and only clears.
        scope.launch { UnblockRejectedAction(status.third, website, snackbar)() }
    }
    FocusPrefs.removePendingWebsiteRemoval(context, website)
    pendingRemovals.value = pendingRemovals.value - website
}

/**
 * Handles a request to turn the website limit back on. Approval writes
 * website_daily_limit_disabled as false, so the limit applies again.
 */
internal suspend fun watchLimitToggleRequest(
    snackbar: SnackbarHostState, limitDisabled: MutableState<Boolean>, pendingToggleRequest: MutableState<String?>,
    context: Context, scope: CoroutineScope, requestId: String,
) {
    val status = awaitDecision(requestId)
    val prefs = FocusPrefs.getPrefs(context)
    if (status?.first == "approved") {
        prefs.edit().putBoolean("website_daily_limit_disabled", false).apply()
        limitDisabled.value = false
        scope.launch { DailyLimitApprovedAction(snackbar)() }
    } else if (status?.first == "denied") {
        scope.launch { DailyLimitRejectedAction(snackbar, status.third)() }
    }
    // The stored request id and the state are both cleared whatever the outcome, and this enables
    // the switch again.
    prefs.edit().remove("pending_website_limit_toggle_request").apply()
    pendingToggleRequest.value = null
}

/**
 * The requested minutes are read from prefs, not from the request. -1 means none is stored.
 */
internal suspend fun watchLimitChangeRequest(
    requestId: String, context: Context, scope: CoroutineScope, dailyLimitMinutes: MutableIntState,
    pendingChangeRequest: MutableState<String?>, snackbar: SnackbarHostState,
) {
    val status = awaitDecision(requestId)
    val prefs = FocusPrefs.getPrefs(context)
    val value = prefs.getInt("pending_website_limit_change_value", -1)
    // An approval with no stored value (-1) applies nothing and shows no snackbar; only the
    // cleanup below runs.
    if (status?.first == "approved" && value >= 0) {
        prefs.edit().putInt("website_daily_limit_minutes", value).apply()
        dailyLimitMinutes.intValue = value
        scope.launch { LimitChangeApprovedAction(value, snackbar)() }
    } else if (status?.first == "denied") {
        scope.launch { LimitChangeRejectedAction(snackbar, status.third)() }
    }
    // A null string drops the stored request id, and the value goes back to the -1 marker. The
    // minute buttons enable again once the state is null.
    prefs.edit().putString("pending_website_limit_change_request", null).putInt("pending_website_limit_change_value", -1).apply()
    pendingChangeRequest.value = null
}

/** Closes a request dialog and clears its fields, unless it is sending. */
private fun closeDialog(sending: MutableState<Boolean>, reason: MutableState<String>, error: MutableState<String>, close: () -> Unit) {
    // Ignored while a request is being sent, so the dialog and its fields stay as they are until
    // sending ends.
    if (sending.value) return
    close()
    reason.value = ""
    error.value = ""
}

/**
 * The limit-change dialog is open while requestedLimit holds a value; setting it to null closes
 * it.
 */
internal fun dismissLimitChangeDialog(sending: MutableState<Boolean>, requestedLimit: MutableState<Int?>, reason: MutableState<String>, error: MutableState<String>) =
    closeDialog(sending, reason, error) { requestedLimit.value = null }

/**
 * Same closing rule for the limit toggle dialog, which is shown through a boolean.
 */
internal fun dismissLimitToggleDialog(sending: MutableState<Boolean>, show: MutableState<Boolean>, reason: MutableState<String>, error: MutableState<String>) =
    closeDialog(sending, reason, error) { show.value = false }

/**
 * The removal dialog is keyed on the site; null closes it.
 */
internal fun dismissRemoveWebsiteDialog(sending: MutableState<Boolean>, website: MutableState<String?>, reason: MutableState<String>, error: MutableState<String>) =
    closeDialog(sending, reason, error) { website.value = null }

@Composable
internal fun LimitChangeConfirmButton(
    minutes: Int, snackbar: SnackbarHostState, pendingChangeValue: MutableIntState, partner: MutableState<Partner?>,
    error: MutableState<String>, sending: MutableState<Boolean>, reason: MutableState<String>,
    pendingChangeRequest: MutableState<String?>, requestedLimit: MutableState<Int?>, context: Context, scope: CoroutineScope,
) {
    // Disabled while sending, so a double tap cannot send two requests; the checks and sending
    // happen inside LimitSaveAction.
    TextButton(enabled = !sending.value, onClick = {
        LimitSaveAction(minutes, snackbar, pendingChangeValue, partner, error, sending, reason, pendingChangeRequest, requestedLimit, context, scope).invoke()
    }) { Text("Wy\u015blij pro\u015bb\u0119") }
}

@Composable
internal fun LimitToggleConfirmButton(
    snackbar: SnackbarHostState, partner: MutableState<Partner?>, error: MutableState<String>, sending: MutableState<Boolean>,
    reason: MutableState<String>, pendingToggleRequest: MutableState<String?>, show: MutableState<Boolean>, context: Context, scope: CoroutineScope,
) {
    // With no partner chosen it only shows an error, and nothing is sent.
    TextButton(enabled = !sending.value, onClick = {
        val selected = partner.value
        if (selected == null) {
            error.value = "Wybierz partnera"
        } else {
            // sending is set before the coroutine starts, which disables the button and blocks
            // dismissing at once. The old error is cleared first.
            sending.value = true
            error.value = ""
            scope.launch { SubmitWebsiteLimitToggleAction(selected, context, snackbar, reason, pendingToggleRequest, show, error, sending)() }
        }
    }) { Text("Wy\u015blij pro\u015bb\u0119") }
}

@Composable
internal fun RemoveWebsiteConfirmButton(
    snackbar: SnackbarHostState, partner: MutableState<Partner?>, error: MutableState<String>, sending: MutableState<Boolean>,
    reason: MutableState<String>, pendingRemovals: MutableState<Map<String, String>>, websiteToRemove: MutableState<String?>,
    context: Context, scope: CoroutineScope, website: String,
) {
    // SetupStepAction is passed straight in as the click handler, so it takes no arguments.
    TextButton(
        enabled = !sending.value,
        onClick = SetupStepAction(snackbar, partner, error, sending, reason, pendingRemovals, websiteToRemove, context, scope, website),
    ) { Text("Wy\u015blij pro\u015bb\u0119") }
}

/**
 * Cancel stays enabled while sending, but closeDialog ignores the tap until sending ends.
 */
@Composable
internal fun LimitChangeDismissButton(sending: MutableState<Boolean>, requestedLimit: MutableState<Int?>, reason: MutableState<String>, error: MutableState<String>) =
    TextButton(onClick = { dismissLimitChangeDialog(sending, requestedLimit, reason, error) }) { Text("Anuluj") }

@Composable
internal fun LimitToggleDismissButton(sending: MutableState<Boolean>, show: MutableState<Boolean>, reason: MutableState<String>, error: MutableState<String>) =
    TextButton(onClick = { dismissLimitToggleDialog(sending, show, reason, error) }) { Text("Anuluj") }

@Composable
internal fun RemoveWebsiteDismissButton(sending: MutableState<Boolean>, website: MutableState<String?>, reason: MutableState<String>, error: MutableState<String>) =
    TextButton(onClick = { dismissRemoveWebsiteDialog(sending, website, reason, error) }) { Text("Anuluj") }

@Composable
internal fun LimitChangeDialogTitle(minutes: Int) = Text("Nowy limit stron: $minutes min")

@Composable
internal fun LimitToggleDialogTitle() = Text("W\u0142\u0105czy\u0107 limit stron?")

@Composable
internal fun RemoveWebsiteDialogTitle() = Text("Odblokowa\u0107 stron\u0119?")

/** Reason field, one radio row per partner, and the error line. */
@Composable
internal fun PartnerRequestFields(reason: MutableState<String>, partners: MutableState<List<Partner>>, partner: MutableState<Partner?>, error: MutableState<String>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Partner dostanie pro\u015bb\u0119 i musi j\u0105 zatwierdzi\u0107.", fontSize = 13.sp)
        OutlinedTextField(reason.value, { reason.value = it }, Modifier.fillMaxWidth(), placeholder = { Text("Pow\u00f3d") })
        partners.value.forEach { p ->
            Row(Modifier.clickable { partner.value = p }, verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = p == partner.value, onClick = { partner.value = p })
                Text(p.name)
            }
        }
        // An empty error string hides the line.
        if (error.value.isNotEmpty()) Text(error.value, color = AppTheme.colors.error, fontSize = 12.sp)
    }
}

@Composable
internal fun RemoveWebsiteDialogText(
    website: String, reason: MutableState<String>, partners: MutableState<List<Partner>>, partner: MutableState<Partner?>, error: MutableState<String>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(website, fontWeight = FontWeight.SemiBold)
        PartnerRequestFields(reason, partners, partner, error)
    }
}

/**
 * The list itself. Raising the limit, turning it back on and unblocking a site need a partner
 * when one is known; otherwise they apply at once. Lowering the limit always applies at once.
 */
@Composable
internal fun WebsitesContent(
    padding: PaddingValues, context: Context, onBack: () -> Unit, websites: MutableState<List<String>>,
    hasKnownPartners: MutableState<Boolean>, pendingChangeRequest: MutableState<String?>, pendingChangeValue: MutableIntState,
    dailyLimitMinutes: MutableIntState, limitUsage: State<Int>, requestedLimit: MutableState<Int?>, limitDisabled: MutableState<Boolean>,
    pendingToggleRequest: MutableState<String?>, showToggleDialog: MutableState<Boolean>, newWebsite: MutableState<String>,
    invalidWebsite: MutableState<Boolean>, pendingRemovals: MutableState<Map<String, String>>, websiteToRemove: MutableState<String?>,
) {
    // Read once, and shared by every item below.
    val c = AppTheme.colors
    LazyColumn(
        Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = c.textPrimary) }
                Text("Zablokowane strony", color = c.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
        }
        item {
            // Built with kind 0 for adding a site. The Done key and the add icon both call it with
            // null, so either path runs the same check.
            val submit = WebsiteLimitToggleAction(0, newWebsite, invalidWebsite, websites, context)
            // Any edit clears the invalid flag, so the error text goes away as soon as the user
            // types.
            OutlinedTextField(
                value = newWebsite.value,
                onValueChange = { newWebsite.value = it; invalidWebsite.value = false },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("np. youtube.com") },
                isError = invalidWebsite.value,
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { submit(null) }),
                trailingIcon = { IconButton(onClick = { submit(null) }) { Icon(Icons.Default.Add, contentDescription = "Dodaj") } },
            )
            if (invalidWebsite.value) Text("Wpisz adres z kropk\u0105, np. strona.pl", color = c.error, fontSize = 12.sp)
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                val limit = dailyLimitMinutes.intValue
                Text("Dzienny limit stron", color = c.textPrimary, fontWeight = FontWeight.SemiBold)
                // A limit of 0 or less is shown as no limit; otherwise it shows today's usage
                // against the limit.
                Text(if (limit > 0) "Dzi\u015b: ${limitUsage.value} z $limit min" else "Bez limitu", color = c.textSecondary, fontSize = 13.sp)
                if (pendingChangeRequest.value != null) {
                    Text("Czeka na partnera: ${pendingChangeValue.intValue} min", color = c.warning, fontSize = 12.sp)
                }
                Row {
                    // A preset is disabled when it equals the current limit, or while a change
                    // request waits. For example, with a 30 min limit and nothing pending, only
                    // 15, 60 and 120 can be tapped. WebsiteLimitSaver decides whether to apply the
                    // value or open the request dialog.
                    listOf(15, 30, 60, 120).forEach { minutes ->
                        TextButton(
                            enabled = pendingChangeRequest.value == null && minutes != limit,
                            onClick = { WebsiteLimitSaver(context, minutes, pendingChangeRequest, hasKnownPartners, requestedLimit, dailyLimitMinutes).invoke() },
                        ) { Text("$minutes min") }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Limit wy\u0142\u0105czony", color = c.textPrimary, modifier = Modifier.weight(1f))
                    // Disabled while a toggle request waits, so a second request cannot be
                    // started. The new checked value goes to the kind 1 action, which gets
                    // hasKnownPartners and the dialog flag.
                    Switch(
                        checked = limitDisabled.value,
                        enabled = pendingToggleRequest.value == null,
                        onCheckedChange = { WebsiteLimitToggleAction(1, limitDisabled, hasKnownPartners, showToggleDialog, context)(it) },
                    )
                }
                if (pendingToggleRequest.value != null) {
                    Text("Pro\u015bba o w\u0142\u0105czenie limitu czeka na partnera", color = c.warning, fontSize = 12.sp)
                }
            }
        }
        // Rows are keyed by the site string, and LazyColumn keys must be unique, so the list must
        // not hold the same site twice.
        items(websites.value, key = { it }) { site ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(site, color = c.textPrimary, modifier = Modifier.weight(1f))
                // A site with a removal waiting shows a note in place of the delete button, so it
                // cannot be asked for twice.
                if (site in pendingRemovals.value) {
                    Text("czeka na partnera", color = c.textSecondary, fontSize = 12.sp)
                } else {
                    // With a known partner the tap only opens the removal dialog for this site.
                    // Without one the site is removed at once and the list reloaded from
                    // FocusPrefs.
                    IconButton(onClick = {
                        if (hasKnownPartners.value) {
                            websiteToRemove.value = site
                        } else {
                            FocusPrefs.removeBlockedWebsite(context, site)
                            websites.value = FocusPrefs.getBlockedWebsites(context).toList().sorted()
                        }
                    }) { Icon(Icons.Default.Delete, contentDescription = "Usu\u0144", tint = c.textSecondary) }
                }
            }
        }
    }
}

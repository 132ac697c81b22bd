/*
 * Shows the partner unlock screen: a live list of incoming unlock requests, each drawn as a
 * response card, followed by the user's partners with add and remove actions. UnlockScreen owns
 * the state. It collects unlockRequestsFlow for as long as it stays composed, reloads requester
 * names whenever the request list changes, and loads partners once on entry. Each
 * UnlockRequestCard works out its request's kind from the type string, sends its own response and
 * reports success upward so the screen can drop the card. Rejection and partner removal run in the
 * screen's coroutine scope, and removal first goes through a confirmation dialog driven by
 * partnerToRemove.
 */
package app.partners

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.appColors
import app.ui.GlassCard
import app.ui.screenBackground
import app.settings.BreakManager
import com.renrerio.data.firebase.ChatMessage
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import com.renrerio.data.firebase.UnlockRequest
import kotlinx.coroutines.launch

/**
 * Ekran próśb o odblokowanie wraz z listą partnerów.
 */
@Composable
fun UnlockScreen(onBack: () -> Unit, onAddPartner: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Replaced wholesale on each flow emission, and also shrunk locally when a card reports a
    // successful response.
    var requests by remember { mutableStateOf<List<UnlockRequest>>(emptyList()) }
    // Stays true until the flow's first emission, so a flow that never emits leaves only the
    // spinner showing.
    var loading by remember { mutableStateOf(true) }
    // Maps request id to display name; cards look up by request.id.orEmpty() and fall back to an
    // empty string when no name is present.
    var requesterNames by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    var partners by remember { mutableStateOf<List<Partner>>(emptyList()) }
    // Keeps the partner section hidden until the first load ends, so the add button, which depends
    // on an empty list, does not show before partners are known.
    var partnersLoaded by remember { mutableStateOf(false) }
    // Non-null means the confirmation dialog is showing for this partner; every button and a
    // dismiss reset it to null.
    var partnerToRemove by remember { mutableStateOf<Partner?>(null) }

    // Keyed on Unit, so partners load once per entry into composition and not on recomposition.
    LaunchedEffect(Unit) {
        partners = BreakManager.refreshPartners(context)
        partnersLoaded = true
    }

    // Dialog potwierdzenia usunięcia wybranego partnera
    partnerToRemove?.let { partner ->
        AlertDialog(
            onDismissRequest = { partnerToRemove = null },
            confirmButton = {
                TextButton(onClick = {
                    partnerToRemove = null
                    scope.launch {
                        removePartnerJob(partner, context, mutableStateOf(partners))
                        // List minus removes only the first element equal to partner.
                        partners = partners - partner
                    }
                }) { Text("Usuń") }
            },
            dismissButton = {
                TextButton(onClick = { partnerToRemove = null }) { Text("Anuluj") }
            },
            title = { Text("Usunąć partnera?") },
            text = { Text(partner.name) },
            shape = RoundedCornerShape(24.dp),
            containerColor = appColors().cardBackground
        )
    }

    // Prośby nasłuchiwane, dopóki ekran jest widoczny
    DisposableEffect(Unit) {
        // Kept as a job so onDispose can stop the collection when the screen leaves composition.
        val job = scope.launch {
            unlockRequestsFlow().collect {
                requests = it
                loading = false
            }
        }
        onDispose { job.cancel() }
    }

    // Nazwy proszących odświeżane przy każdej zmianie listy próśb
    LaunchedEffect(requests) {
        // Keyed on requests, so every new list restarts this effect and cancels any name load
        // still running for the previous list.
        requesterNames = mutableStateOf(requesterNames).also { resolveRequestNamesJob(mutableStateOf(requests), it) }.value
    }

    Box(Modifier.fillMaxSize().background(screenBackground())) {
        LazyColumn(
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                TextButton(onClick = onBack) { Text("Wróć") }
            }
            // While loading, only the spinner shows; once loaded, an empty list shows no request
            // cards at all.
            if (loading) {
                item { CircularProgressIndicator() }
            } else {
                // A successful send removes that request from the local list; so does a reject,
                // once denyRequestJob has marked it denied.
                items(requests) { request ->
                    UnlockRequestCard(
                        request = request,
                        requesterName = requesterNames[request.fromUid].orEmpty(),
                        onResponded = { handled, _ -> requests = requests - handled },
                        onDismiss = { scope.launch { requests = mutableStateOf(requests).also { denyRequestJob(request, it) }.value } }
                    )
                }
            }
            if (partnersLoaded) {
                item {
                    // The add button shows only while the partner list is empty, so this screen
                    // offers adding a partner only when there is none.
                    PartnersSection(
                        partners = partners,
                        canAddPartner = partners.isEmpty(),
                        onAddPartner = onAddPartner,
                        onRemovePartner = { partnerToRemove = it }
                    )
                }
            }
        }
    }
}

/**
 * Lists partners, each with a gradient avatar and a remove button that only reports the choice
 * upward; the add button shows when canAddPartner is true.
 */
@Composable
fun PartnersSection(
    partners: List<Partner>,
    canAddPartner: Boolean,
    onAddPartner: () -> Unit,
    onRemovePartner: (Partner) -> Unit
) {
    // The three theme colours are blended by linearGradient into each circular avatar.
    val avatarGradient = listOf(appColors().gradientStart, appColors().gradientMiddle, appColors().gradientEnd)
    GlassCard {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            partners.forEach { partner ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(32.dp).background(Brush.linearGradient(avatarGradient), CircleShape))
                    Spacer(Modifier.width(10.dp))
                    // weight(1f) gives the name the leftover row width, pushing the remove button
                    // to the end.
                    Text(partner.name, color = appColors().textPrimary, modifier = Modifier.weight(1f))
                    TextButton(onClick = { onRemovePartner(partner) }) { Text("Usuń") }
                }
            }
            if (canAddPartner) {
                Button(onClick = onAddPartner) { Text("Dodaj partnera") }
            }
        }
    }
}

/**
 * Draws one request: requester name, time details for plain time requests, the reason, a note
 * field and the response buttons. Sending happens here, and the parent learns only of success,
 * through onResponded.
 */
@Composable
fun UnlockRequestCard(
    request: UnlockRequest,
    requesterName: String,
    onResponded: (UnlockRequest, Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val isRemoval = request.type == "removal"
    val isWebsiteRemoval = request.type == "website_removal"
    val isUninstall = request.type == "uninstall"
    val isScheduleChange = request.type == "schedule_change"
    val isWebsiteLimitToggle = request.type == "website_limit_toggle"
    val isWebsiteLimitChange = request.type == "website_limit_change"
    val isAppLimitChange = request.type == "app_limit_change"
    val isDailyReset = request.type == "daily_reset"
    val isFilterChange = request.type == "filter_change"
    val isFreeTimeBreaksOff = request.type == "free_time_breaks_off"
    // Notices get no note field and no reject button, only a confirm button; any type string not
    // in this list, an empty one included, falls through to the time-request path.
    val isNotice = request.type == "guard_notice" || request.type == "paid_notice"
    // Zwykła prośba o czas — żaden z typów specjalnych
    val isTimeRequest = !isNotice && !isRemoval && !isWebsiteRemoval && !isUninstall && !isScheduleChange &&
        !isFilterChange && !isWebsiteLimitToggle && !isWebsiteLimitChange && !isAppLimitChange && !isDailyReset &&
        !isFreeTimeBreaksOff
    // Disables both buttons while a response is in flight, which blocks a second send.
    var sending by remember { mutableStateOf(false) }
    // Bez podanego czasu domyślnie 15 minut
    var minutes by remember { mutableIntStateOf(request.requestedDuration.takeIf { it > 0 } ?: 15) }
    // Sent with the response; held per card and lost when the card leaves composition.
    var responseNote by remember { mutableStateOf("") }
    var requestApps by remember { mutableStateOf<List<String>>(emptyList()) }
    var errorMessage by remember { mutableStateOf("") }
    // Tells "not loaded yet" apart from "loaded with no apps", so the app line stays hidden until
    // the first callback.
    var appsLoaded by remember { mutableStateOf(false) }
    // The request's chat: the requester's messages and the partner's reply draft.
    var chat by remember { mutableStateOf<List<ChatMessage>>(emptyList()) }
    var chatInput by remember { mutableStateOf("") }
    DisposableEffect(request.id) {
        val listener = FirebaseManager.listenForChatMessages(request.id) { chat = it }
        onDispose { FirebaseManager.removeChatListener(request.id, listener) }
    }

    if (isTimeRequest) {
        // Keyed on request.id, so the listener is registered again if the id changes and removed
        // through the returned registration when the card leaves. Only time requests attach one.
        DisposableEffect(request.id) {
            val registration = observeRequestApps(request) { apps ->
                requestApps = apps
                appsLoaded = true
            }
            onDispose { registration.remove() }
        }
    }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = appColors().cardBackground
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(requesterName, color = appColors().textPrimary, fontWeight = FontWeight.SemiBold)
            if (isTimeRequest) {
                // Kind 0 is the duration pill; for example, a requestedDuration of 20 shows "Prosi
                // o 20 min".
                UnlockDetailsContent(0, request)()
                if (appsLoaded && requestApps.isNotEmpty()) {
                    // joinToString separates with ", ", so ["A", "B"] prints as "A, B".
                    Text(requestApps.joinToString(), color = appColors().textSecondary, fontSize = 12.sp)
                }
            }
            // Every type, notices included, shows the reason.
            UnlockDetailsContent(1, request)()
            if (!isNotice) {
                OutlinedTextField(
                    value = responseNote,
                    onValueChange = { responseNote = it },
                    modifier = Modifier.fillMaxWidth()
                )
            }
            if (errorMessage.isNotEmpty()) {
                Text(errorMessage, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (!isNotice) {
                    TextButton(onClick = onDismiss, enabled = !sending) { Text("Odrzuć") }
                }
                // Notices are labelled "Zatwierdź", time requests "Odblokuj" and all other special
                // types "Pozwól"; the button's RowScope is passed to UnlockButtonLabel.
                Button(
                    onClick = {
                        sending = true
                        scope.launch {
                            // minutes is the requested duration, or 15 when that was zero or less:
                            // 0 sends 15, and 30 sends 30.
                            val sent = runCatching { FirebaseManager.approveRequest(request.id, minutes, responseNote) }.isSuccess
                            sending = false
                            // On success the parent drops this request from its list, which
                            // removes this card; on failure sending is already reset, so the user
                            // can retry.
                            if (sent) {
                                onResponded(request, true)
                            } else {
                                errorMessage = "Nie udało się wysłać odpowiedzi."
                            }
                        }
                    },
                    enabled = !sending
                ) { UnlockButtonLabel(isNotice, isTimeRequest)(this) }
            }
            if (!isNotice) {
                chat.forEach { Text(it.text, color = appColors().textSecondary, fontSize = 13.sp) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(chatInput, { chatInput = it }, Modifier.weight(1f), placeholder = { Text("Wiadomość") })
                    // As the chat send action: a blank draft sends nothing, else the trimmed text goes out.
                    TextButton(onClick = {
                        if (chatInput.isNotBlank()) { val text = chatInput.trim(); chatInput = ""; scope.launch { sendChatMessageJob(request, text) } }
                    }) { Text("Wyślij") }
                }
            }
        }
    }
}

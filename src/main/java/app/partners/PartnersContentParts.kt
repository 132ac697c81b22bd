/*
 * The rows partnersContent and updatesContent (PartnersContentLambda.kt) build their lists from.
 * The partner list and the request cards are UnlockScreen's own, an announcement is the news
 * screen's AnnouncementCard and the update's download opens through DeferredActionTask (kind 1).
 */
package app.partners

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import announcements.ui.AnnouncementCard
import app.renrerio.ui.DeferredActionTask
import app.theme.appColors
import app.ui.GlassCard
import app.ui.ScreenHeader
import com.renrerio.data.firebase.Announcement
import com.renrerio.data.firebase.AppUpdate
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner
import com.renrerio.data.firebase.UnlockRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Title bar; once loaded, the subtitle counts the pending requests. */
@Composable
fun PartnersHeader(onBack: () -> Unit, loadingState: MutableState<Boolean>, requestsState: MutableState<List<UnlockRequest>>) =
    ScreenHeader("Partnerzy", onBack, if (loadingState.value) null else "Prośby: ${requestsState.value.size}")

/** [PartnersSection] over the partner list state; a removal is sent at once. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
@Composable
fun PartnersSection(onAddPartner: () -> Unit, partnersState: MutableState<*>, inviteCodeState: MutableState<*>, inviteDialogState: MutableState<*>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val partners = partnersState as MutableState<List<Partner>>
    PartnersSection(partners.value, partners.value.isEmpty(), onAddPartner) { scope.launch { removePartnerJob(it, context, partners) } }
}

@Composable
fun RequestsLabel() = Text("Prośby o odblokowanie", color = appColors().textSecondary, fontSize = 13.sp)

@Composable
fun RequestsLoading() = CircularProgressIndicator()

@Composable
fun NoRequests() = Text("Brak próśb", color = appColors().textSecondary)

/** [UnlockRequestCard] over the list states: the name from [namesState], an answered or denied request leaves the list. */
@Composable
fun UnlockRequestCard(request: UnlockRequest, scope: CoroutineScope, namesState: MutableState<*>, requestsState: MutableState<List<UnlockRequest>>) =
    UnlockRequestCard(request, (namesState.value as Map<*, *>)[request.fromUid] as String? ?: "",
        { handled, _ -> requestsState.value -= handled }, { scope.launch { denyRequestJob(request, requestsState) } })

/** A text field over [promptInputState] with the answer held in [promptResultState] under it. */
@Suppress("UNCHECKED_CAST")
@Composable
fun PromptCard(promptInputState: MutableState<*>, promptResultState: MutableState<*>) = GlassCard {
    val input = promptInputState as MutableState<String>
    OutlinedTextField(input.value, { input.value = it }, Modifier.fillMaxWidth().padding(16.dp))
    promptResultState.value?.let { Text(it.toString(), Modifier.padding(16.dp), color = appColors().textPrimary) }
}

/** The newest release when there is one, with its changes and a download button. */
@Composable
fun AppUpdateCard(context: Context, appUpdateState: MutableState<AppUpdate?>) {
    val update = appUpdateState.value ?: return
    GlassCard {
        Column(Modifier.padding(16.dp)) {
            Text("Nowa wersja " + update.versionName, color = appColors().textPrimary, fontWeight = FontWeight.SemiBold)
            Text(update.changelog, color = appColors().textSecondary, fontSize = 13.sp)
            Button(onClick = DeferredActionTask(1, context, update)) { Text("Pobierz") }
        }
    }
}

@Composable
fun AnnouncementsLabel() = Text("Aktualności", color = appColors().textSecondary, fontSize = 13.sp)

/** An [AnnouncementCard]; the admin's delete also drops it from the list. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun AnnouncementItem(announcement: Any?, scope: CoroutineScope, showPromptState: MutableState<Boolean>, announcementsState: MutableState<List<*>>, expandedState: MutableState<*>) {
    announcement as Announcement
    AnnouncementCard(announcement, FirebaseManager.isAdmin(), {
        scope.launch { FirebaseManager.deleteAnnouncement(announcement.id); announcementsState.value -= announcement }
    }, "")
}

@Composable
fun MessageCard(messageState: MutableState<String?>) = Text(messageState.value.orEmpty(), color = appColors().textPrimary)

@Composable
fun NothingNew() = Text("Brak nowości", color = appColors().textSecondary)

/** The installed version. */
@Composable
fun UpdatesFooter() {
    val context = LocalContext.current
    Text("Wersja: " + context.packageManager.getPackageInfo(context.packageName, 0).versionName, color = appColors().textSecondary, fontSize = 12.sp)
}

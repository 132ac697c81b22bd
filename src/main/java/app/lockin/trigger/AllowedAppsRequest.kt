/*
 * What AllowedAppsContent needs around it: the dialog LockInSettingsScreen opens for an allow
 * request (partners loaded by PartnersLoader), the partner card's row, and requestPartnerApproval,
 * which sends the request through PartnerRequests.
 */
package app.lockin.trigger

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.theme.AppTheme
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Asks to allow [appName] during Lock In: a partner's consent, or with no partner the AI chat ([onAllowNow]). */
@Composable
fun AllowedAppsDialog(appName: String, packageName: String, onDismiss: () -> Unit, onRequestSent: (String) -> Unit, onAllowNow: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sending = remember { mutableStateOf(false) }
    val searching = remember { mutableStateOf(true) }
    val partners = remember { mutableStateOf(emptyList<Partner>()) }
    LaunchedEffect(Unit) { PartnersLoader(partners, searching)(this) }
    Dialog(onDismissRequest = { if (!sending.value) onDismiss() }) {
        AllowedAppsContent(
            appName, onAllowNow, onDismiss, remember { mutableStateOf(false) }, remember { mutableStateOf("") }, sending,
            remember { mutableStateOf("") }, searching, partners, scope, packageName, context, onRequestSent, 0,
        )()
    }
}

/** A partner card's content: the name, and a spinner while a request is being sent. */
@Composable
fun PartnerRow(partner: Partner, sending: MutableState<Boolean>) {
    Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(partner.name, Modifier.weight(1f), color = AppTheme.colors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        if (sending.value) CircularProgressIndicator(Modifier.size(16.dp), AppTheme.colors.accent, 2.dp)
    }
}

/** Sends the request for [packageName] with the reason to [partner]; onSend gets the partner's name, a failure shows in message. */
fun requestPartnerApproval(
    scope: CoroutineScope, sending: MutableState<Boolean>, reason: MutableState<String>, message: MutableState<String>,
    packageName: String, appName: String, partner: Partner, context: Context, onSend: (String) -> Unit,
) {
    sending.value = true
    scope.launch {
        try {
            PartnerRequests.send(context, partner, packageName, appName, reason.value)
            onSend(partner.name)
        } catch (e: Exception) {
            message.value = "Nie uda\u0142o si\u0119 wys\u0142a\u0107: ${e.message ?: "b\u0142\u0105d"}"
        } finally {
            sending.value = false
        }
    }
}

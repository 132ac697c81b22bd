/*
 * Shows the confirmation for letting one app run during a focus block, where approval must come
 * from a partner rather than from the user. Mode 0 wraps the body in a bordered card by building a
 * second instance in mode 1. The body switches between an AI unlock dialog and a form with a
 * reason field and a partner list. All state holders are shared with the caller: the form writes
 * reason and message, and tapping a partner hands everything to requestPartnerApproval. While
 * sending is true, the field and the cancel button stay locked.
 */
package app.lockin.trigger

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.ui.block.AiUnlockDialog
import com.renrerio.data.firebase.Partner
import kotlinx.coroutines.CoroutineScope

/**
 * appName is only shown in text, and packageName is only forwarded to requestPartnerApproval; mode
 * picks between the card wrapper and the bare body.
 */
class AllowedAppsContent(
    val appName: String,
    val onConfirm: () -> Unit,
    val onDismiss: () -> Unit,
    val showAiChat: MutableState<Boolean>,
    val reason: MutableState<String>,
    val sending: MutableState<Boolean>,
    val message: MutableState<String>,
    val searchingPartners: MutableState<Boolean>,
    val partners: MutableState<List<Partner>>,
    val scope: CoroutineScope,
    val packageName: String,
    val context: Context,
    val onSend: (String) -> Unit,
    val mode: Int,
) {
    /**
     * Because invoke reads the state values while composing, a change to any shared state
     * recomposes only the branch that depends on it.
     */
    @Composable
    operator fun invoke() {
        // Only 0 selects the wrapper; any other value, not just 1, renders the body directly.
        when (mode) {
            // Outer card that hosts the dialog body (mode 1).
            0 -> Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, AppTheme.colors.border, RoundedCornerShape(20.dp)),
                shape = RoundedCornerShape(20.dp),
                color = AppTheme.colors.surface,
            ) {
                // The nested instance gets the same arguments with mode fixed to 1 and is invoked
                // at once, so the card holds exactly one body and the recursion stops after one
                // level.
                AllowedAppsContent(
                    appName,
                    onConfirm,
                    onDismiss,
                    showAiChat,
                    reason,
                    sending,
                    message,
                    searchingPartners,
                    partners,
                    scope,
                    packageName,
                    context,
                    onSend,
                    1,
                )()
            }
            else -> Column(modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState())) {
                // While showAiChat is true, the AI dialog replaces the whole form. Unlocking there
                // calls onConfirm directly, with no partner request. Dismissing it clears the
                // flag, so the form shows again with its reason and message intact.
                if (showAiChat.value) {
                    AiUnlockDialog(
                        purpose = "dodanie apki „$appName” do apek dozwolonych podczas blokady skupienia",
                        title = "Przekonaj AI",
                        description = "Nie masz partnera do zapytania. Uzasadnij, dlaczego ta apka musi działać podczas blokady.",
                        onUnlocked = { onConfirm() },
                        onDismiss = { showAiChat.value = false },
                    )
                } else {
                    Text(
                        "Dodać „$appName” do dozwolonych?",
                        color = AppTheme.colors.textPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        "Ta apka będzie działać PODCZAS blokady skupienia. Dlatego zgodę musi dać kolega — nie Ty sam.",
                        color = AppTheme.colors.textSecondary,
                        fontSize = 12.sp,
                        lineHeight = 17.sp,
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                    // Editing the reason clears message, so an earlier error disappears as soon as
                    // the user types. The field is disabled while sending is true, so the text
                    // cannot change during a request.
                    OutlinedTextField(
                        value = reason.value,
                        onValueChange = {
                            reason.value = it
                            message.value = ""
                        },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 90.dp),
                        enabled = !sending.value,
                        placeholder = { Text("Napisz, po co ci ta apka") },
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = AppTheme.colors.textPrimary,
                            unfocusedTextColor = AppTheme.colors.textPrimary,
                            cursorColor = AppTheme.colors.accent,
                            focusedBorderColor = AppTheme.colors.accent,
                            unfocusedBorderColor = AppTheme.colors.border,
                        ),
                    )
                    // Only a non-blank message is shown, in the error colour; an empty one adds no
                    // gap because its spacer sits inside the same check.
                    if (message.value.isNotBlank()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(message.value, color = AppTheme.colors.error, fontSize = 12.sp)
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    // The branches are checked in order: loading wins over everything, then an
                    // empty partner list, and only a non-empty list reaches the partner cards.
                    if (searchingPartners.value) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                color = AppTheme.colors.accent,
                                strokeWidth = 2.dp,
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                            Text("Szukam partnerów...", color = AppTheme.colors.textMuted, fontSize = 12.sp)
                        }
                    } else if (partners.value.isEmpty() && "https://gateway.example/api/ai-unlock".isBlank()) {
                        // With no partners and no AI gateway this branch offers no way forward, so
                        // the user can only cancel below.
                        Text(
                            "Podczas blokady skupienia nie dodasz nowych apek do dozwolonych. Zrobisz to po jej końcu.",
                            color = AppTheme.colors.textSecondary,
                            fontSize = 12.sp,
                            lineHeight = 17.sp,
                        )
                    } else if (partners.value.isEmpty()) {
                        Text(
                            "Nie masz sparowanego partnera — nie ma kogo zapytać. Zostaje rozmowa z AI.",
                            color = AppTheme.colors.textSecondary,
                            fontSize = 12.sp,
                            lineHeight = 17.sp,
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                        Button(
                            onClick = { showAiChat.value = true },
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.accent),
                        ) {
                            Text("Porozmawiaj z AI")
                        }
                    } else {
                        // Each partner gets one clickable card, in list order. A click passes that
                        // partner with all the shared state, so the request uses whatever reason
                        // text is current at the moment of the tap.
                        for (partner in partners.value) {
                            Surface(
                                onClick = {
                                    requestPartnerApproval(
                                        scope,
                                        sending,
                                        reason,
                                        message,
                                        packageName,
                                        appName,
                                        partner,
                                        context,
                                        onSend,
                                    )
                                },
                                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                                shape = RoundedCornerShape(12.dp),
                                color = AppTheme.colors.card,
                            ) {
                                PartnerRow(partner, sending)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(6.dp))
                    // Cancel does nothing while sending is true, so the dialog cannot be closed
                    // mid-request; onDismiss runs only when idle.
                    TextButton(
                        onClick = { if (!sending.value) onDismiss() },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text("Anuluj")
                    }
                }
            }
        }
    }
}

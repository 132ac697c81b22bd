/*
 * Asks the on-device AI gate (app.review.unlockDecision) for an unlock: the user argues in a short
 * chat; "approved" reports the granted minutes, "denied" the AI's answer, anything else asks on.
 */
package unlock

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.review.AiChatMessage
import app.review.unlockDecision
import kotlinx.coroutines.launch

/**
 * The chat lives only in this composition. onApproved gets the granted minutes, onDenied gets the
 * AI's final answer, and any other decision keeps the chat going on this form.
 */
@Composable
fun AiUnlockForm(
    situation: String,
    intro: String,
    onApproved: (Int) -> Unit,
    onDenied: (String) -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The whole history goes to unlockDecision on every send, so the AI sees all earlier turns.
    var messages by remember { mutableStateOf(listOf<AiChatMessage>()) }
    var text by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth()) {
        Text("Zapytaj AI o dostęp", fontWeight = FontWeight.Bold)
        Text(situation)
        Spacer(Modifier.height(8.dp))
        Text(intro)
        // Only the role "user" is labelled as the user; every other role is shown as the AI.
        messages.forEach { Text((if (it.role == "user") "Ty: " else "AI: ") + it.content) }
        Spacer(Modifier.height(8.dp))
        OutlinedTextField(text, { text = it }, Modifier.fillMaxWidth(), placeholder = { Text("Konkretny powód...") })
        if (busy) CircularProgressIndicator()
        // Disabled while a reply is pending or the field is blank, so only one request is in
        // flight at a time.
        Button(
            enabled = !busy && text.isNotBlank(),
            onClick = {
                val sent = messages + AiChatMessage("user", text.trim())
                messages = sent
                text = ""
                busy = true
                scope.launch {
                    // Suspends until the gate answers. The scope comes from
                    // rememberCoroutineScope, so leaving the screen cancels this wait.
                    val reply = unlockDecision(sent, null, context.applicationContext)
                    busy = false
                    // An approval or denial hands control to the caller and adds nothing to the
                    // chat. Any other decision appends the AI's reply and waits for the next
                    // message.
                    when (reply.decision) {
                        "approved" -> onApproved(reply.unlockMinutes)
                        "denied" -> onDenied(reply.assistantMessage)
                        else -> messages = messages + AiChatMessage("assistant", reply.assistantMessage)
                    }
                }
            },
        ) { Text("Wyślij") }
        // Cancel is enabled even while busy. It only calls onCancel; a pending request ends when
        // its scope leaves composition.
        TextButton(onClick = onCancel) { Text("Anuluj") }
    }
}

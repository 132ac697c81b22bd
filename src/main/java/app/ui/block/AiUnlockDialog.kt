/*
 * The "convince the AI" panel: the user explains in a short chat why they need [purpose]; the
 * on-device AI judges each turn through LimitSaveAction (PromiseRequestCoroutine) and unlocks when it approves.
 */
package app.ui.block

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.blocklist.LimitSaveAction
import app.review.AiChatMessage
import app.theme.AppTheme
import app.ui.PrimaryButton
import app.ui.Text

/**
 * Lays out a plain column with no window or surface of its own, so the caller must host it, for
 * example inside a dialog. All chat state lives in remembered values and is lost when the panel
 * leaves composition.
 */
@Composable
fun AiUnlockDialog(purpose: String, title: String, description: String, onUnlocked: () -> Unit, onDismiss: () -> Unit) {
    val c = AppTheme.colors()
    val context = LocalContext.current
    // Coroutines started in this scope are cancelled when the panel leaves composition.
    val scope = rememberCoroutineScope()
    // A snapshot list, so every message added to it recomposes the bubbles below. This file only
    // reads it and hands it to LimitSaveAction.
    val history = remember { mutableStateListOf<AiChatMessage>() }
    val input = remember { mutableStateOf("") }
    // Drives both the spinner and the send button's state; nothing in this file sets it.
    val loading = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(title, color = c.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(description, color = c.textSecondary, fontSize = 13.sp, lineHeight = 18.sp)
        for (message in history) {
            // Only the role "user" is aligned to the end with the accent tint. Any other role sits
            // at the start on surfaceVariant.
            val mine = message.role == "user"
            Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
                // Uses Material Text rather than the kit's Text, so chat content is shown as typed
                // and never passed through the translation table.
                androidx.compose.material3.Text(
                    message.content,
                    Modifier.clip(RoundedCornerShape(16.dp)).background(if (mine) c.accent.copy(alpha = 0.18f) else c.surfaceVariant)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    color = c.textPrimary, fontSize = 14.sp, lineHeight = 19.sp,
                )
            }
        }
        if (loading.value) CircularProgressIndicator(Modifier.size(22.dp), c.accent, 2.dp)
        // Not single-line, so a long explanation wraps and the field grows.
        OutlinedTextField(
            input.value, { input.value = it }, Modifier.fillMaxWidth(),
            placeholder = { Text("Napisz, po co Ci to i co dokładnie zrobisz…", color = c.hintText) },
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = c.textPrimary, unfocusedTextColor = c.textPrimary,
                focusedBorderColor = c.accent, unfocusedBorderColor = c.border,
            ),
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Cancelling only calls onDismiss; the history is kept while this panel stays
            // composed.
            TextButton(onDismiss) { Text("Anuluj", color = c.textMuted) }
            Spacer(Modifier.width(8.dp))
            // The button is enabled only with non-blank input and no request running, so "   "
            // keeps it off. PrimaryButton also ignores taps while loading, which blocks a second
            // send during a request.
            PrimaryButton("Wyślij", {
                // The reply is appended to the chat; an approval unlocks, a denial only answers.
                // No reason goes with it: [purpose] is not a turn of the chat.
                LimitSaveAction(1, history, scope, input, mutableStateOf(""), loading, context, "", "", { _: Any? -> onUnlocked() }, { _: Any? -> }).invoke()
            }, Modifier.weight(1f), enabled = input.value.isNotBlank() && !loading.value, loading = loading.value)
        }
        // Adds 4dp after the row, which with the 10dp column spacing leaves 14dp at the bottom.
        Spacer(Modifier.height(4.dp))
    }
}

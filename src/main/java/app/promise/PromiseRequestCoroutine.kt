/*
 * Runs one unlock request. It copies the chat history, gets a decision from UnlockDecisionJob on a
 * background dispatcher, then appends the assistant's reply and acts on the verdict. Approval
 * stores the latest user message as the promise and reports the granted minutes. Denial clears any
 * stored promise and reports the reply text.
 */
package app.promise

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.review.AiChatMessage as ChatMessage
import app.review.AiChatReply as ChatReply
import app.review.unlockDecision as UnlockDecisionJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PromiseRequestCoroutine(private val context: Context, private val history: SnapshotStateList<ChatMessage>, private val modelName: String, private val request: String, private val onApproved: (Int) -> Unit, private val onDenied: (String) -> Unit, private val loading: MutableState<Boolean>) {

    suspend fun run() {
        // The job works on a fixed copy rather than the live state list, which the UI may change
        // while the decision runs.
        val snapshot = history.toList()
        val decision: ChatReply = withContext(Dispatchers.Default) { UnlockDecisionJob(snapshot, request, context) }
        loading.value = false
        history.add(ChatMessage("assistant", decision.assistantMessage))
        // A decision other than "approved" or "denied" only adds the message and calls neither
        // callback.
        when (decision.decision) {
            "approved" -> {
                // The reply just appended has the role "assistant", so this still finds the user's
                // own last message.
                val lastUser = history.lastOrNull { it.role == "user" }?.content
                if (lastUser != null) {
                    context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                        .edit().putString("ai_promise_text", lastUser.take(600))
                        .putLong("ai_promise_at", System.currentTimeMillis()).apply()
                }
                // The minutes are clamped to the range 1 to 60, so 90 becomes 60 and 0 becomes 1.
                onApproved(decision.unlockMinutes.coerceIn(1, 60))
            }
            "denied" -> {
                context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .edit().remove("ai_promise_text").remove("ai_promise_at").apply()
                onDenied(decision.assistantMessage)
            }
        }
    }
}

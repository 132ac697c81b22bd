/*
 * Decides an unlock chat turn by turn: it drops the optional up-front reason, has AiUnlockGate
 * judge the remaining user turns, and maps that verdict and the turn count to a follow-up
 * question, a 10-minute approval, a denial or a transport error. Every classification attempt
 * restarts the engine release timer.
 */
package app.review

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

suspend fun unlockDecision(messages: List<AiChatMessage>, reason: String?, appContext: Context): AiChatReply = withContext(Dispatchers.Default) {
    val userTurns = messages.filter { it.role == "user" }.map { it.content.trim() }
    val hasReason = !reason.isNullOrBlank()
    // With a reason but at most one user turn, only the reason exists, so the user is asked what
    // exactly they will do.
    if (hasReason && userTurns.size <= 1) {
        return@withContext AiUnlockGate.continueReply("Przyjąłem. Teraz napisz konkretnie, po co Ci dostęp tym razem: co dokładnie zrobisz i po czym poznasz, że skończyłeś.")
    }

    // When a reason was given up front, the first user turn is that reason and is skipped.
    val request = if (hasReason) userTurns.drop(1) else userTurns
    if (request.isEmpty()) return@withContext AiUnlockGate.continueReply("Napisz konkretny powód.")

    val aiAllowed = try {
        // Holding sessionMutex keeps releaseEngine from closing the engine mid-classification; any
        // exception becomes null, like an unloadable engine.
        AiUnlockGate.sessionMutex.withLock { AiUnlockGate.classifyRequest(appContext.applicationContext, request) }
    } catch (_: Throwable) { null }
    AiUnlockGate.scheduleEngineRelease()

    if (aiAllowed == null) {
        return@withContext AiChatReply(unlockMinutes = 0, assistantMessage = "AI na telefonie się nie uruchomiło. Zamknij inne aplikacje, żeby zwolnić pamięć, i spróbuj jeszcze raz.", decision = "continue", transportError = true)
    }

    // A single turn is never approved or denied, only answered with a follow-up question.
    if (request.size == 1) {
        return@withContext if (aiAllowed) AiUnlockGate.continueReply("Brzmi konkretnie. Jeszcze jedno: po czym poznasz, że skończyłeś, i ile to zajmie?")
        else AiUnlockGate.continueReply("To na razie ogólnik. Co dokładnie chcesz zrobić: komu odpisać, co sprawdzić albo którą jedną rzecz znaleźć?")
    }

    // All turns are judged together again; a second vague turn gets a last chance, a third or
    // later is denied.
    if (aiAllowed) AiChatReply(unlockMinutes = 10, assistantMessage = "Dobra, to konkretny powód. Masz 10 minut. Zrób to i wyjdź.", decision = "approved", transportError = false)
    else if (request.size == 2) AiUnlockGate.continueReply("Dalej nie widzę konkretnego zadania. Ostatnia szansa: napisz jednym zdaniem, co dokładnie zrobisz.")
    else AiChatReply(unlockMinutes = 0, assistantMessage = "To brzmi jak wymówka, nie konkretne zadanie. Nie tym razem.", decision = "denied", transportError = false)
}

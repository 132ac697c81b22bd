/*
 * Holds one chat turn; unlockDecision reads only turns whose role is "user".
 */
package app.review

data class AiChatMessage(val role: String, val content: String)

typealias ChatMessage2 = AiChatMessage

/*
 * Result of one decision turn, with decision set to "continue", "approved" or "denied".
 */
package app.review

data class AiChatReply(
    val assistantMessage: String,
    val decision: String,
    val unlockMinutes: Int,
    val transportError: Boolean,
)

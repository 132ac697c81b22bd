/*
 * Sends a rejection notice that includes the partner's reason only when the reason is not blank.
 */
package app.blocklist2

suspend fun unblockRejectedNotice(reasonText: String, messageSender: suspend (String) -> Unit){
val msgStr = if (reasonText.isNotBlank()) "Partner odrzucil: $reasonText" else "Partner odrzucil prosbe o usuniecie blokady"
messageSender(msgStr)
}

/*
 * Sends the fixed partner-approved notice through the supplied message sender.
 */
package app.blocklist2

suspend fun unblockApprovedNotice(messageSender: suspend (String) -> Unit){
messageSender("Partner zezwolil na usuniecie blokady")
}

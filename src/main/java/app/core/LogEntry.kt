/*
 * One paid-unlock charge in SymeVan's log: time (epoch ms), minutes, price in micros, currency,
 * formatted price, app and units.
 */
package app.core

data class LogEntry(
    val t: Long,
    val minutes: Int,
    val micros: Long,
    val currency: String,
    val formatted: String,
    val app: String,
    val u: Int,
) {
    val timestamp: Long get() = t
}

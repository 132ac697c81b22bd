/*
 * One app's average daily minutes over the last week, with its baseline minutes (the stored or
 * previous week's average) when there is one.
 */
package app.settings

data class AppUsageEntry(
    val packageName: String,
    val minutes: Int,
    val baseline: Int?,
)

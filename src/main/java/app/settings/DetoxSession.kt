package app.settings

/** A running detox session over a set of packages and websites. */
data class DetoxSession(
    val startTime: Long,
    val packages: Set<String>,
    val websites: Set<String>,
    val durationDays: Int
) {
    /** Current day of the detox program, 1-based (day 1 = the start day). */
    fun currentDay(): Int = ((System.currentTimeMillis() - startTime) / 86_400_000L).toInt() + 1
}

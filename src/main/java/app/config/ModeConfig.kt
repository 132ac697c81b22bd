/* The blocking modes the hub shows, by card key, in screen order. */
package app.config

object ModeConfig {
    val keys = listOf("feed", "apps", "sites", "breaks", "focus", "detox", "hours")
}

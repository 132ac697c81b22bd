/*
 * The mascot's mood, from best to worst day: GREAT, GOOD, MEH, BAD.
 */
package app.settings

enum class BlockMode { GREAT, GOOD, MEH, BAD }

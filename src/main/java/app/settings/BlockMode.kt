package app.settings

/**
 * The character's mood from today's scrolling, best first; EMPTY is before any block is set up.
 * The order is read by ordinal (the mood messages).
 */
enum class BlockMode { GREAT, GOOD, MEH, BAD, EMPTY }

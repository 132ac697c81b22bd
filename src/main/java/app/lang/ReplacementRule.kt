package app.lang

/**
 * A translation entry with placeholders: [pattern] matches the whole text, [keys] are its
 * placeholder tokens in group order, [values] the target's tokens, [specificity] the count of
 * literal characters (rules with more are tried first).
 */
class ReplacementRule(val pattern: Regex, val keys: List<String>, val values: List<String>, val specificity: Int)

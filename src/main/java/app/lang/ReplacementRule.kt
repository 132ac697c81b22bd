package app.lang

/**
 * A translation entry with placeholders: pattern matches the source text, keys are its placeholder
 * tokens in group order, values the target tokens, specificity its count of literal characters.
 */
class ReplacementRule(val pattern: Regex, val keys: List<String>, val values: List<String>, val specificity: Int)

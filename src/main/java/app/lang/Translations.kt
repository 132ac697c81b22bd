/*
 * Loads English translation tables once from bundled tab-separated assets and rewrites display
 * strings through them. Each entry goes through addEntry, which uses tokenize to split it into
 * exact lookups and placeholder regex rules; loadLanguage sorts the rules and builds the substring
 * table. When enabled, translate tries an exact match, then the first matching rule, then
 * substring replacement. When disabled, it uses only the override table. All tables are shared
 * object state that is filled under a lock and read without one.
 */
package app.lang

import android.content.Context
import androidx.compose.runtime.mutableStateOf

object Translations {
    /**
     * Set only after every table is built, so an exception leaves it false.
     */
    private var loaded = false
    private var fallbackEnabled = false

    private val exactTranslations = HashMap<String, String>()
    private val replacementRules = ArrayList<ReplacementRule>()
    /**
     * Exact keys of at least 12 characters, longest first and, on equal length, the one with more
     * '%' first, so a long phrase is replaced before any shorter key inside it.
     */
    private var patterns = emptyList<Pair<String, String>>()
    private val overrides = HashMap<String, String>()
    private var substitutions = emptyList<Pair<String, String>>()
    /**
     * Compose state, so composables that read isEnabled recompose when the language changes.
     */
    private val enabledState = mutableStateOf(false)

    fun isEnabled(): Boolean = enabledState.value

    /** English is on (the tables translate to English). */
    fun isEnglish(): Boolean = isEnabled()

    /** The English tables are loaded and in use. */
    fun loaded(): Boolean = loaded && isEnabled()

    /** Numbers are written with a decimal point (English) rather than a comma (Polish). */
    fun usesDecimalPoint(): Boolean = isEnabled()

    fun loadLanguage(context: Context, enabled: Boolean) {
        if (enabled) {
            val appContext = context.applicationContext
            synchronized(this) {
                if (!loaded) {
                    try {
                        // Only the first tab splits a line, so values may contain tabs; lines with
                        // no tab or a leading tab are skipped.
                        appContext.assets.open("en.tsv").bufferedReader().use { reader ->
                            for (line in reader.lineSequence()) {
                                val tabIndex = line.indexOf('\t')
                                if (tabIndex > 0) {
                                    val key = unescape(line.substring(0, tabIndex))
                                    val value = unescape(line.substring(tabIndex + 1))
                                    addEntry(key, value)
                                }
                            }
                        }
                        // Rules with more literal characters are tried first, so "Delete $n now"
                        // (11 literal characters) beats "$a $b" (1).
                        if (replacementRules.size > 1) {
                            replacementRules.sortWith(compareByDescending { it.specificity })
                        }

                        // Overrides are consulted only when translation is disabled.
                        readTsv(appContext, "app_en.tsv") { key, value ->
                            overrides[key] = value
                        }
                        buildSubstitutions()

                        patterns = exactTranslations.entries
                            .filter { it.key.length >= 12 }
                            .sortedWith(compareByDescending<Map.Entry<String, String>> { it.key.length }.thenByDescending { it.key.count { c -> c == '%' } })
                            .map { Pair(it.key, it.value) }
                        loaded = true
                    } catch (_: Exception) {
                    }
                }
            }
        } else if (overrides.isEmpty()) {
            // Polish is the language the overrides serve, so they are read here too.
            synchronized(this) {
                readTsv(context.applicationContext, "app_en.tsv") { key, value -> overrides[key] = value }
                buildSubstitutions()
            }
        }
        // Set even when loading failed, in which case translate finds empty tables and falls
        // through.
        enabledState.value = enabled
    }

    // Override keys, longest first, so a long phrase is replaced before a shorter key inside it.
    private fun buildSubstitutions() {
        substitutions = overrides.entries
            .sortedByDescending { it.key.length }
            .map { Pair(it.key, it.value) }
    }

    fun setLanguage(context: Context, english: Boolean) {
        // The choice is stored before loading, so it survives a failed load.
        context.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE)
            .edit()
            .putString("lang", if (english) "en" else "pl")
            .apply()
        loadLanguage(context, english)
    }

    @JvmStatic
    fun translate(text: String): String {
        if (text.isEmpty()) return text
        val result: String
        if (!isEnabled()) {
            result = if (overrides.isEmpty()) text else {
                overrides[text] ?: run {
                    var t = text
                    for ((from, to) in substitutions) {
                        if (from in t) t = t.replace(from, to)
                    }
                    t
                }
            }
        } else {
            val exact = exactTranslations[text]
            if (exact != null) {
                result = exact
            } else {
                var ruleResult: String? = null
                for (rule in replacementRules) {
                    // Only the first matching rule in sorted order is applied.
                    val m = rule.pattern.find(text) ?: continue
                    val sb = StringBuilder()
                    for (elem in rule.values) {
                        // Keys hold placeholder tokens with their '$', and group 0 is the whole
                        // match, hence idx + 1. For the key "Hi $n!" and the value "$n, hi!", the
                        // text "Hi Ann!" captures "Ann" and yields "Ann, hi!".
                        val idx = rule.keys.indexOf(elem)
                        sb.append(if (idx >= 0) m.groupValues[idx + 1] else elem)
                    }
                    ruleResult = sb.toString()
                    break
                }
                if (ruleResult != null) {
                    result = ruleResult
                } else {
                    var t = text
                    // Replacements chain, so a later key can match text produced by an earlier
                    // replacement.
                    for ((from, to) in patterns) {
                        if (from in t) t = t.replace(from, to)
                    }
                    result = t
                }
            }
        }
        // This fixed name swap applies to every path, including text returned unchanged.
        return if ("RenreRio" in result) result.replace("RenreRio", "ScrollFee") else result
    }

    // Entries with placeholders become regex rules; all others are stored as exact translations.
    fun addEntry(from: String, to: String) {
        val tokens = tokenize(from)
        // An entry becomes a rule only if it contains at least one placeholder.
        if (tokens.isNotEmpty() && tokens.any { it.second }) {
            val keys = tokens.filter { it.second }.map { it.first }
            // Lazy groups between anchors must cover the whole text, and DOT_MATCHES_ALL lets a
            // placeholder span newlines.
            val pattern = Regex(
                "^" + tokens.joinToString("") { if (it.second) "(.*?)" else Regex.escape(it.first) } + "$",
                RegexOption.DOT_MATCHES_ALL
            )
            // Specificity is the count of literal characters, used by the sort in loadLanguage.
            val anchoredSpec = tokens.filter { !it.second }.sumOf { it.first.length }
            replacementRules.add(ReplacementRule(pattern, keys, tokenize(to).map { it.first }, anchoredSpec))
            return
        }
        exactTranslations[from] = to
    }

    // Splits text into literal runs and `$name` / `${...}` placeholders; second is true for placeholders.
    fun tokenize(text: String): ArrayList<Pair<String, Boolean>> {
        val tokens = ArrayList<Pair<String, Boolean>>()
        val textBuffer = StringBuilder()
        var i = 0
        while (i < text.length) {
            // "${" starts a braced placeholder that ends at the matching brace by depth. If it is
            // unterminated, it runs to the end of the text.
            if (text[i] == '$' && i + 1 < text.length && text[i + 1] == '{') {
                var depth = 0
                var end = i + 1
                while (end < text.length) {
                    if (text[end] == '{') depth++
                    if (text[end] == '}') {
                        depth--
                        if (depth == 0) break
                    }
                    end++
                }
                if (textBuffer.isNotEmpty()) {
                    tokens.add(Pair(textBuffer.toString(), false))
                    textBuffer.setLength(0)
                }
                tokens.add(
                    Pair(
                        text.substring(i, minOf(end + 1, text.length)),
                        true
                    )
                )
                i = end + 1
            } else if (text[i] == '$' && i + 1 < text.length && (text[i + 1].isLetter() || text[i + 1] == '_')) {
                var end = i + 1
                while (end < text.length && (text[end].isLetterOrDigit() || text[end] == '_')) end++
                if (textBuffer.isNotEmpty()) {
                    tokens.add(Pair(textBuffer.toString(), false))
                    textBuffer.setLength(0)
                }
                tokens.add(Pair(text.substring(i, end), true))
                i = end
            } else {
                textBuffer.append(text[i])
                i++
            }
        }
        if (textBuffer.isNotEmpty()) {
            tokens.add(Pair(textBuffer.toString(), false))
        }
        return tokens
    }

    /**
     * "\n" and "\t" become a newline and a tab, any other escaped character is kept without its
     * backslash, and a trailing lone backslash is kept.
     */
    fun unescape(s: String): String {
        val r = StringBuilder()
        var i = 0
        while (i < s.length) {
            if (s[i] == '\\' && i + 1 < s.length) {
                when (s[i + 1]) {
                    'n' -> r.append('\n')
                    't' -> r.append('\t')
                    else -> r.append(s[i + 1])
                }
                i += 2
            } else {
                r.append(s[i])
                i++
            }
        }
        return r.toString()
    }

    /**
     * Parses like the inline loop in loadLanguage. Any exception, such as a missing asset, is
     * swallowed, and entries already delivered stay applied.
     */
    fun readTsv(context: Context, fileName: String, onEntry: (String, String) -> Unit) {
        try {
            context.assets.open(fileName).bufferedReader().use { reader ->
                for (line in reader.lineSequence()) {
                    val tabIndex = line.indexOf('\t')
                    if (tabIndex > 0) {
                        val key = unescape(line.substring(0, tabIndex))
                        val value = unescape(line.substring(tabIndex + 1))
                        onEntry(key, value)
                    }
                }
            }
        } catch (_: Exception) {}
    }
}

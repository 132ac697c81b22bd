/*
 * Scores text by counting lexicon term hits, words and hashtags, then turns the score into a
 * yes/no verdict. The lexicon lists and weights are loaded lazily from a bundled JSON asset on the
 * first judge call. ensureLoaded is synchronized, and the volatile loaded flag lets later calls
 * skip it. Both judge and addLines pass input through normalize, so lexicon terms must be stored
 * in the same lowercase, mark-free form to match.
 */
package com.renrerio.service

import android.content.Context
import java.text.Normalizer
import java.util.Locale
import org.json.JSONObject

/**
 * Lexicon-based judge that scores text and decides whether it has value.
 *
 * The lexicon and scoring parameters are read from the bundled asset
 * value_lexicon.json on first use.
 */
object ValueJudge {
    /**
     * Result of judge: the decision plus the score, the word count, the capped negative hits and
     * the uncapped strong hits behind it.
     */
    class Verdict(
        val value: Boolean,
        val score: Float,
        val words: Int,
        val negHits: Int,
        val strong: Int = 0,
    )

    /**
     * Set after the first load attempt whether it succeeds or not, so a broken asset is never read
     * again.
     */
    @Volatile private var loaded = false
    private var pos: List<String> = emptyList()
    private var weak: List<String> = emptyList()
    private var neg: List<String> = emptyList()
    private var p = Params()

    /**
     * These defaults apply when the asset is missing or fails before params are parsed; a minPos
     * of 0 means no strong hit is required.
     */
    class Params(
        val posWeight: Float = 1.6f,
        val wordWeight: Float = 0.12f,
        val wordCap: Int = 30,
        val negWeight: Float = 2.2f,
        val hashPenalty: Float = 1.0f,
        val hashRatio: Float = 0.55f,
        val valueScore: Float = 2.0f,
        val posCap: Int = 4,
        val negCap: Int = 3,
        val minWords: Int = 3,
        val minPos: Int = 0,
    )

    private val HASHTAG = Regex("#[\\p{L}\\p{N}_]+")
    private val URL_OR_TAG = Regex("https?://\\S+|#[\\p{L}\\p{N}_]+|@[\\p{L}\\p{N}_.]+")
    private val URL_OR_HANDLE = Regex("https?://\\S+|@[\\p{L}\\p{N}_.]+")
    /**
     * A word is a run of three or more letters, so digits and shorter runs are not counted.
     */
    private val WORD = Regex("\\p{L}{3,}")
    private val MARKS = Regex("\\p{Mn}+")

    @Synchronized
    private fun ensureLoaded(context: Context) {
        if (loaded) return
        try {
            val json = context.assets.open("value_lexicon.json")
                .bufferedReader().use { it.readText() }
            val root = JSONObject(json)
            val jp = root.getJSONObject("params")
            p = Params(
                posWeight  = jp.getDouble("posWeight").toFloat(),
                wordWeight = jp.getDouble("wordWeight").toFloat(),
                wordCap    = jp.getInt("wordCap"),
                negWeight  = jp.getDouble("negWeight").toFloat(),
                hashPenalty= jp.getDouble("hashPenalty").toFloat(),
                hashRatio  = jp.getDouble("hashRatio").toFloat(),
                valueScore = jp.getDouble("valueScore").toFloat(),
                posCap     = jp.getInt("posCap"),
                negCap     = jp.getInt("negCap"),
                minWords   = jp.getInt("minWords"),
                minPos     = jp.optInt("minPos", 0),
            )
            // Both arrays are fetched before either is assigned, so a missing neg array keeps the
            // parsed params but leaves pos empty too.
            val jpos = root.getJSONArray("pos")
            val jneg = root.getJSONArray("neg")
            pos = List(jpos.length()) { jpos.getString(it) }
            neg = List(jneg.length()) { jneg.getString(it) }
            // weak is optional; without it, only strong terms add positive hits.
            root.optJSONArray("weak")?.let { w -> weak = List(w.length()) { w.getString(it) } }
        } catch (_: Exception) {
            // Whatever was loaded before the failure is kept; the rest stays at its defaults.
        }
        loaded = true
    }

    /**
     * Scores the text from positive, weak and negative lexicon hits, word count
     * and hashtag ratio. Text is valuable when there are no negative hits and the
     * score and word count reach their thresholds, or with exactly one negative
     * hit when the score is at least 2 above the threshold and there are 8+ words.
     */
    fun judge(context: Context, text: String): Verdict {
        ensureLoaded(context)
        // Padding each side with a space lets a term that carries its own surrounding spaces also
        // match at the very start or end of the text.
        val t = " " + normalize(text) + " "
        val hashtags = HASHTAG.findAll(t).count()
        val words = WORD.findAll(URL_OR_TAG.replace(t, " ")).count()
        val body = URL_OR_HANDLE.replace(t, " ")
        // Strong and weak terms match anywhere as substrings, and each term counts once no matter
        // how often it appears.
        val strong = pos.count { it in body }
        val weakHits = weak.count { it in body }
        val posHits = minOf(strong + weakHits, p.posCap)
        // Negative terms only count where they start a word in the body.
        val negHits = minOf(neg.count { atWordStart(body, it) }, p.negCap)
        // maxOf(1, …) avoids division by zero on empty text. Example: 3 hashtags and 2 words give
        // 0.6, which is above the default 0.55, so the hash penalty applies.
        val ratio = hashtags.toFloat() / maxOf(1, hashtags + words)
        // Example with the defaults: 2 positive hits and 10 words give 1.6*2 + 0.12*10 = 4.4,
        // which reaches 2.0 and is valuable. With one negative hit the score drops to 2.2, below
        // the lean bar of 4.0, so the text is rejected.
        val score = p.posWeight * posHits + p.wordWeight * minOf(words, p.wordCap) -
            p.negWeight * negHits - (if (ratio > p.hashRatio) p.hashPenalty else 0f)
        val negAllows = negHits == 0
        val strongFloor = strong >= p.minPos
        // The lean path also requires the strong-hit floor, so it cannot override a missing
        // minPos.
        val lean = negHits == 1 && strongFloor && score >= p.valueScore + 2f && words >= 8
        return Verdict(negAllows && strongFloor && words >= p.minWords && score >= p.valueScore || lean, score, words, negHits, strong)
    }

    /**
     * Returns true if any occurrence of term sits at index 0 or follows a non-alphanumeric
     * character. The search restarts one past each rejected match, so overlapping occurrences are
     * checked too. Example: "bad" in " abad bad " fails at index 2 and succeeds at index 6.
     */
    private fun atWordStart(text: String, term: String): Boolean {
        var i = text.indexOf(term)
        while (i >= 0) { if (i == 0 || !text[i - 1].isLetterOrDigit()) return true; i = text.indexOf(term, i + 1) }
        return false
    }

    /**
     * Adds the normalized, trimmed OCR lines of at least three characters,
     * stopping once the set holds 80 lines.
     */
    fun addLines(lines: MutableSet<String>, ocr: String) {
        ocr.split('\n').forEach { raw ->
            if (lines.size >= 80) return
            val line = normalize(raw).trim()
            if (line.length >= 3) lines.add(line)
        }
    }

    /**
     * Lowercases with the root locale and maps ł, ø and ß, which NFD does not decompose. It then
     * splits accented letters and strips the combining marks, so "Café" becomes "cafe".
     */
    internal fun normalize(s: String): String {
        val base = s.lowercase(Locale.ROOT)
            .replace("ł", "l").replace("ø", "o").replace("ß", "ss")
        return Normalizer.normalize(base, Normalizer.Form.NFD).replace(MARKS, "")
    }
}

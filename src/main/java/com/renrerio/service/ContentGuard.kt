/*
 * Turns a screen bitmap into a set of content scores and then into a block decision. score() cuts
 * the frame into square crops and runs them through three stages: an image encoder whose
 * embeddings are compared with prompt embeddings, a first classifier, and a second classifier that
 * runs only for a middle band of first-classifier scores. The result is a Result, and classify()
 * maps it to NONE, EXPLICIT or GIRL using thresholds that depend on strength. Model sessions,
 * prompt data and learned exemplars are loaded lazily into shared object state, under the object's
 * lock. Learned exemplars from learn() can override the per-crop scores whenever a frame closely
 * matches one of them.
 */
package com.renrerio.service

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtSession

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

import java.io.File
import java.nio.FloatBuffer
import java.util.concurrent.TimeUnit

import kotlin.math.exp
import kotlin.math.sqrt

import org.json.JSONArray
import org.json.JSONObject

/**
 * Scores screen frames on the device: a MobileCLIP image encoder compared against prompt
 * embeddings, two ONNX NSFW classifiers, and ML Kit text recognition.
 */
object ContentGuard {

    private const val TAG = "ContentGuard"
    private const val MODEL_ASSET = "mobileclip_s0_vision.onnx"
    private const val NSFW_ASSET = "nsfw_vit_tiny_384.onnx"
    private const val SECOND_ASSET = "nsfw_second_swiftformer_m.onnx"
    private const val SIZE = 256
    private const val NSFW_SIZE = 384
    private const val SECOND_SIZE = 224

    const val NSFW_SURE = 0.97f // NSFW score that blocks even without the person gate
    /**
     * Girl share at or above which classify() treats a frame as showing a person; the first and
     * second explicit checks both depend on it.
     */
    const val PERSON_GATE = 0.5f
    const val PROV_SHARE_BLOCK = 0.50f
    const val INSTANT = 0.97f
    const val TIMEOUT_MS = 300000L

    // Results of classify().
    const val NONE = 0
    const val EXPLICIT = 1
    const val GIRL = 2

    // Target flags for classify().
    const val TARGET_PORN = 1
    const val TARGET_GIRLS = 2
    /**
     * The bitwise OR of TARGET_PORN (1) and TARGET_GIRLS (2), so both checks in classify() are
     * enabled.
     */
    const val TARGET_ALL = 3

    /**
     * Stays null until ensureLoaded succeeds; release() sets it back to null, so the next
     * imageRows call loads it again.
     */
    private var session: OrtSession? = null
    private var inputName = "pixel_values"
    /**
     * Ordered prov, then neutral, then other, so provCount and femaleCount act as prefix
     * boundaries into this array and into logits.
     */
    private var embeds = emptyArray<FloatArray>() // text embeddings, one per prompt
    /**
     * Multiplies each similarity before the softmax in analyse; 100 is used when the asset has no
     * "scale" key.
     */
    private var scale = 100f
    private var provCount = 0
    private var femaleCount = 0
    /**
     * True for prompt indexes listed under "explicit"; analyse leaves these out of the kept sums
     * behind provShare and revealing.
     */
    private var explicitMask = BooleanArray(0)
    private var revealingIdx = IntArray(0)
    /**
     * Volatile because isSupported() reads it without taking the lock.
     */
    @Volatile private var loadFailed = false

    private var nsfwSession: OrtSession? = null
    private var nsfwInput = "pixel_values"
    @Volatile private var nsfwFailed = false

    // Second NSFW model, consulted only when the first model's score lies in [SECOND_FROM, SECOND_TO).
    private var secondSession: OrtSession? = null
    private var secondInput = "image"
    @Volatile private var secondFailed = false

    private var recognizer: TextRecognizer? = null
    private const val LEARNED_FILE = "learned_frames.bin"

    // Frames the user confirmed or overrode; near-identical frames take over that verdict.
    private const val LEARNED_MAX = 240
    /**
     * Cosine similarity a frame needs to reach with a block exemplar before applyLearned forces it
     * high; harmless exemplars need the slightly higher LEARNED_NEG_SIM.
     */
    private const val LEARNED_POS_SIM = 0.92f
    private const val LEARNED_NEG_SIM = 0.94f
    /**
     * Parallel lists: learnedPos[i] marks whether learnedVecs[i] was stored with block=true.
     */
    private val learnedVecs = ArrayList<FloatArray>()
    private val learnedPos = ArrayList<Boolean>()
    @Volatile private var learnedLoaded = false

    // Prompt embeddings asset. Format: {"prov": [[floats], ...], "neutral": [...], "other": [...],
    // "explicit": [indexes], "revealing": [indexes], "scale": number}.
    private const val PROMPTS_ASSET = "clip_prompts.json"

    /**
     * Reads a JSON number array into floats, narrowing each double.
     */
    private fun JSONArray.vector(): FloatArray = FloatArray(length()) { getDouble(it).toFloat() }

    val DEFAULT_APPS = setOf(
        "com.zhiliaoapp.musically", "com.ss.android.ugc.trill", // TikTok
        "com.ss.android.ugc.aweme",                              // Douyin
        "com.instagram.android", "com.instagram.lite",
        "com.google.android.youtube",
    )

    /** Loads the prompt embeddings and the image encoder once; a failure is remembered. */
    @Synchronized
    private fun ensureLoaded(context: Context): Boolean {
        // A successful load is kept and a failure is remembered, so a broken asset is tried at
        // most once until the process restarts.
        if (session != null) return true
        if (loadFailed) return false
        return try {
            val json = JSONObject(context.assets.open(PROMPTS_ASSET).bufferedReader().use { it.readText() })
            val prov = json.getJSONArray("prov")
            val neutral = json.getJSONArray("neutral")
            val other = json.getJSONArray("other")
            // prov first, then neutral (together the female prompts), then other.
            provCount = prov.length()
            femaleCount = prov.length() + neutral.length()
            // Example: 3 prov, 2 neutral and 4 other rows give provCount 3, femaleCount 5 and 9
            // embeddings; i=4 reads neutral[1] and i=6 reads other[1].
            embeds = Array(femaleCount + other.length()) { i ->
                when { i < provCount -> prov.getJSONArray(i).vector()
                       i < femaleCount -> neutral.getJSONArray(i - provCount).vector()
                       else -> other.getJSONArray(i - femaleCount).vector() }
            }
            scale = json.optDouble("scale", 100.0).toFloat()
            // An "explicit" index outside 0 until embeds.size throws, which the catch below turns
            // into a remembered load failure.
            explicitMask = BooleanArray(embeds.size).also { m ->
                json.optJSONArray("explicit")?.let { a -> repeat(a.length()) { m[a.getInt(it)] = true } }
            }
            revealingIdx = json.optJSONArray("revealing")
                ?.let { a -> IntArray(a.length()) { a.getInt(it) } } ?: intArrayOf()

            val env = OrtEnvironment.getEnvironment()
            val modelBytes = context.assets.open(MODEL_ASSET).use { it.readBytes() }
            val sess = env.createSession(modelBytes, OrtSession.SessionOptions().apply {
                setIntraOpNumThreads(3)
            })
            // The session's own first input name replaces the default, so the model's input naming
            // does not matter.
            inputName = sess.inputNames.first()
            session = sess
            true
        } catch (e: Throwable) {
            Log.e(TAG, "model load failed", e)
            loadFailed = true
            false
        }
    }

    @Synchronized
    private fun ensureNsfw(context: Context): OrtSession? = nsfwSession ?: if (nsfwFailed) null else try {
        val modelBytes = context.assets.open(NSFW_ASSET).use { it.readBytes() }
        val sess = OrtEnvironment.getEnvironment().createSession(modelBytes, OrtSession.SessionOptions().apply {
            setIntraOpNumThreads(3)
        })
        nsfwInput = sess.inputNames.first()
        nsfwSession = sess; sess
    } catch (e: Throwable) {
        Log.e(TAG, "nsfw model load failed", e)
        nsfwFailed = true
        null
    }

    @Synchronized
    private fun ensureSecond(context: Context): OrtSession? = secondSession ?: if (secondFailed) null else try {
        val modelBytes = context.assets.open(SECOND_ASSET).use { it.readBytes() }
        val sess = OrtEnvironment.getEnvironment().createSession(modelBytes, OrtSession.SessionOptions().apply {
            setIntraOpNumThreads(3)
        })
        secondInput = sess.inputNames.first()
        secondSession = sess; sess
    } catch (e: Throwable) {
        Log.e(TAG, "second model load failed", e)
        secondFailed = true
        null
    }

    /** Box-averages the square (x, y, side) of the bitmap down to size × size and appends it as
     *  R, G, B planes in 0..1; signed maps to -1..1, raw255 keeps 0..255. */
    private fun boxDownscale(
        screen: Bitmap, x: Int, y: Int, side: Int, buf: FloatBuffer, size: Int, signed: Boolean,
        raw255: Boolean = false,
    ) {
        // Reads only the crop's pixels, with stride side, so pixels[yy * side + xx] addresses row
        // yy and column xx of the crop.
        val pixels = IntArray(side * side)
        screen.getPixels(pixels, 0, side, x, y, side, side)
        val plane = size * size
        val r = FloatArray(plane); val g = FloatArray(plane); val b = FloatArray(plane)
        // Example: side 1080 and size 256 give step 4.21875; output row 0 averages source rows
        // 0..3 and row 1 averages rows 4..7, so boxes are 4 or 5 pixels wide. When side < size,
        // the coercions make each output take exactly one source pixel.
        val step = side.toFloat() / size
        for (oy in 0 until size) {
            val y0 = (oy * step).toInt(); val y1 = ((oy + 1) * step).toInt().coerceAtLeast(y0 + 1).coerceAtMost(side)
            for (ox in 0 until size) {
                val x0 = (ox * step).toInt(); val x1 = ((ox + 1) * step).toInt().coerceAtLeast(x0 + 1).coerceAtMost(side)
                var rs = 0; var gs = 0; var bs = 0
                for (yy in y0 until y1) {
                    val base = yy * side
                    for (xx in x0 until x1) {
                        val px = pixels[base + xx]
                        // Takes red, green and blue out of the packed ARGB int; alpha is ignored.
                        rs += px shr 16 and 0xFF; gs += px shr 8 and 0xFF; bs += px and 0xFF
                    }
                }
                // Includes the 255 so that dividing the channel sums yields a mean in 0..1.
                val n = (x1 - x0) * (y1 - y0) * 255f
                val i = oy * size + ox
                r[i] = rs / n; g[i] = gs / n; b[i] = bs / n
                if (signed) {
                    r[i] = r[i] * 2f - 1f; g[i] = g[i] * 2f - 1f; b[i] = b[i] * 2f - 1f
                } else if (raw255) { r[i] *= 255f; g[i] *= 255f; b[i] *= 255f }
            }
        }
        // Writes the planes channel by channel, and successive calls append crop after crop, which
        // gives the N×3×size×size layout of the tensor shapes below.
        r.forEach { buf.put(it) }; g.forEach { buf.put(it) }; b.forEach { buf.put(it) }
    }

    /** NSFW probability per crop from the first classifier. */
    private fun nsfwScores(context: Context, screen: Bitmap, squares: List<IntArray>): FloatArray? {
        val sess = ensureNsfw(context) ?: return null
        val side = NSFW_SIZE
        val frame = side * side
        val buf = FloatBuffer.allocate(squares.size * 3 * frame)
        for (b in squares) boxDownscale(screen, b[0], b[1], b[2], buf, NSFW_SIZE, signed = true)
        // The puts left the position at the end, so it is reset before the buffer is handed to the
        // tensor.
        buf.rewind()
        val tensor = try {
            OnnxTensor.createTensor(
                OrtEnvironment.getEnvironment(), buf, longArrayOf(squares.size.toLong(), 3, side.toLong(), side.toLong()),
            )
        } catch (e: Throwable) { Log.e(TAG, "nsfw inference failed", e); return null }
        return try {
            // Both the input tensor and the run result are closed by use, even when reading the
            // output throws.
            tensor.use { sess.run(mapOf(nsfwInput to it)).use { out ->
                @Suppress("UNCHECKED_CAST")
                val logits = out[0].value as Array<FloatArray>
                // Two-class softmax of index 0, written as a sigmoid of the logit difference.
                FloatArray(logits.size) { i ->
                    val l = logits[i]
                    // Example: logits (2, -1) give 1/(1+e^-3) ≈ 0.953, the probability of class 0.
                    1f / (1f + Math.exp((l[1] - l[0]).toDouble()).toFloat())
                }
            } }
        } catch (e: Throwable) { Log.e(TAG, "nsfw inference failed", e); null }
    }

    /** Scores the frame; the crop with the highest girl score supplies girl and provShare, the
     *  other values are maxima over all crops. null when the frame or the models are unusable. */
    fun score(context: Context, screen: Bitmap, nsfwModels: Boolean = true): Result? {
        // squares() returns null only for a bitmap with zero width or height.
        val squares = squares(screen) ?: return null
        val embeds = imageRows(context, screen, squares) ?: return null
        val nsfw = if (nsfwModels) nsfwScores(context, screen, squares) else null
        var best: Result? = null
        var raw = 0f; var nmax = 0f
        for (i in embeds.indices) {
            // Crops with no first-classifier score, whether from a disabled or failed model or a
            // short output, get 0.
            val wording = analyse(embeds[i], nsfw?.getOrElse(i) { 0f } ?: 0f)
            // Strict comparison keeps the earliest crop when girl scores tie.
            if (best == null || wording.girl > best.girl) best = wording
            if (wording.revealing > raw) raw = wording.revealing
            if (wording.nsfw > nmax) nmax = wording.nsfw
        }
        val r = best ?: return null
        // The second model only runs for the undecided middle band of the first one.
        var secondMax = 0f
        // Example: nmax 0.5 runs the second model; 0.2 or 0.95 skip it, and so does a failure,
        // leaving secondMax at 0.
        if (nmax >= SECOND_FROM && nmax < SECOND_TO) secondScores(context, screen, squares)?.let { s ->
            secondMax = s.max()
        }
        // Mixes sources: girl and provShare come from the best crop, revealing and nsfw are maxima
        // over crops, and second comes straight from the second model rather than from analyse.
        return Result(r.girl, r.provShare, raw, nmax, secondMax)
    }

    /** Second-model score per crop (output column 1). */
    private fun secondScores(context: Context, screen: Bitmap, squares: List<IntArray>): FloatArray? {
        val sess = ensureSecond(context) ?: return null
        val side = SECOND_SIZE
        val buf = FloatBuffer.allocate(squares.size * 3 * side * side)
        // This model gets unnormalised 0..255 channel values, unlike the 0..1 and -1..1 inputs of
        // the other two.
        for (b in squares) boxDownscale(screen, b[0], b[1], b[2], buf, side, signed = false, raw255 = true)
        buf.rewind()
        val tensor = try {
            OnnxTensor.createTensor(
                OrtEnvironment.getEnvironment(), buf, longArrayOf(squares.size.toLong(), 3, side.toLong(), side.toLong()),
            )
        } catch (e: Throwable) { Log.e(TAG, "second inference failed", e); return null }
        return try {
            tensor.use { sess.run(mapOf(secondInput to it)).use { out ->
                @Suppress("UNCHECKED_CAST")
                val logits = out[0].value as Array<FloatArray>
                // Column 1 is taken without a softmax, and classify() compares it directly with
                // secondThreshold.
                FloatArray(logits.size) { i -> logits[i][1] }
            } }
        } catch (e: Throwable) { Log.e(TAG, "second inference failed", e); null }
    }

    /** Square crops (left, top, side): the centred square of a landscape frame, or up to three
     *  full-width squares at different heights of a portrait frame. */
    private fun squares(screen: Bitmap): List<IntArray>? {
        val w = screen.width; val h = screen.height
        if (w <= 0 || h <= 0) return null
        // Landscape example: 1920×1080 gives one crop at left 420, side 1080.
        if (h <= w) return listOf(intArrayOf((w - h) / 2, 0, h))
        // Portrait example: 1080×2400 leaves 1320 pixels of travel; top 192, bottom
        // 2160−1080=1080, middle 636, so the lowest crop ends at 90% of the height.
        val top = (h * 0.08f).toInt().coerceIn(0, h - w)
        val bottom = ((h * 0.9f).toInt() - w).coerceIn(0, h - w)
        val middle = ((top + bottom) / 2).coerceIn(0, h - w)
        // Example: 1080×1081 gives top 1, bottom 0 and middle 0, so only two crops remain.
        val tops = listOf(top, middle, bottom).distinct() // positions coincide on near-square frames
        return tops.map { intArrayOf(0, it, w) }
    }

    /** Unit-length image embeddings of the frame's crops, as used for learning. */
    fun embed(context: Context, screen: Bitmap): List<FloatArray>? {
        val squares = squares(screen) ?: return null
        // These unit vectors are what learn() stores; learn() does not normalise, and applyLearned
        // compares them with unit(image).
        return imageRows(context, screen, squares)?.map { unit(it) }
    }

    /** Raw image embeddings, one per crop, from the MobileCLIP encoder. */
    private fun imageRows(context: Context, screen: Bitmap, squares: List<IntArray>): Array<FloatArray>? {
        if (!ensureLoaded(context)) return null
        val sess = session ?: return null
        // Loads the exemplars before analyse runs, so applyLearned already sees them on the first
        // scored frame.
        loadLearned(context)
        val side = SIZE
        val frame = side * side
        val buf = FloatBuffer.allocate(squares.size * 3 * frame)
        // Destructures each IntArray into left, top and side through its component functions.
        for ((x, y, s) in squares) {
            boxDownscale(screen, x, y, s, buf, SIZE, signed = false)
        }
        buf.rewind()
        val tensor = try {
            OnnxTensor.createTensor(
                OrtEnvironment.getEnvironment(), buf, longArrayOf(squares.size.toLong(), 3, side.toLong(), side.toLong()),
            )
        } catch (e: Throwable) { Log.e(TAG, "inference failed", e); return null }
        return try {
            tensor.use { sess.run(mapOf(inputName to it)).use { out ->
                @Suppress("UNCHECKED_CAST")
                val raw = out[0].value as Array<FloatArray>
                // Copies each row so the returned arrays do not depend on the result closed by
                // use.
                raw.map { vec -> vec.copyOf() }.toTypedArray()
            } }
        } catch (e: Throwable) { Log.e(TAG, "inference failed", e); null }
    }

    /**
     * Softmax over all prompts: girl is the share of the female prompts; provShare and revealing
     * are taken over the prompts outside the explicit mask.
     */
    private fun analyse(image: FloatArray, nsfw: Float): Result {
        var sum = 0f
        for (x in image) sum += x * x
        // Divides by the image length only; with unit-length prompt vectors each logit is a scaled
        // cosine similarity. The floor prevents division by zero.
        val norm = sqrt(sum).coerceAtLeast(1e-6f)
        val count = embeds.size
        val logits = FloatArray(count)
        for (i in 0 until count) {
            val e = embeds[i]
            var dot = 0f
            for (j in e.indices) dot += e[j] * image[j]
            logits[i] = scale * dot / norm
        }
        // Subtracting the maximum keeps exp from overflowing and leaves every ratio below
        // unchanged.
        val top = logits.max()
        var female = 0f
        var total = 0f
        for (i in 0 until count) {
            val p = exp(logits[i] - top)
            total += p
            if (i < femaleCount) female += p
        }
        // Example: female prompts summing to 3 of a total of 4 give girl 0.75.
        val girl = female / total
        var kept = 0f
        var keptFemale = 0f
        var keptProv = 0f
        for (i in 0 until count) {
            // The size check lets an empty mask skip nothing.
            if (i < explicitMask.size && explicitMask[i]) continue
            val p = exp(logits[i] - top)
            kept += p
            if (i < femaleCount) keptFemale += p
            if (i < provCount) keptProv += p
        }
        var revealingSum = 0f
        for (i in revealingIdx) {
            if (i < count) revealingSum += exp(logits[i] - top)
        }
        val revealing = if (kept > 1e-12f) revealingSum / kept else 0f
        // Example: keptProv 0.6 and keptFemale 0.8 give provShare 0.75; when almost no female
        // weight is kept it is 0.
        val provShare = if (keptFemale > 1e-6f) keptProv / keptFemale else 0f
        return applyLearned(unit(image), Result(girl, provShare, revealing, nsfw))
    }

    /** Overrides the result when the frame closely matches a learned exemplar. */
    @Synchronized
    private fun applyLearned(unitImage: FloatArray, base: Result): Result {
        // With no exemplars the softmax result passes through untouched.
        if (learnedVecs.isEmpty()) return base
        // -1 is the lowest cosine between unit vectors, so it also stands for no exemplar of that
        // kind.
        var pos = -1f
        var neg = -1f
        for (i in 0 until learnedVecs.size) {
            val vec = learnedVecs[i]
            // Exemplars of a different dimension are ignored rather than compared.
            if (vec.size != unitImage.size) continue
            var dot = 0f
            for (j in vec.indices) dot += vec[j] * unitImage[j]
            if (learnedPos[i]) {
                if (dot > pos) pos = dot
            } else if (dot > neg) {
                neg = dot
            }
        }
        return when {
            // Block wins ties. Example: pos 0.93 and neg 0.93 forces the block result; pos 0.90
            // and neg 0.96 forces the harmless one.
            pos >= LEARNED_POS_SIM && pos >= neg ->
                Result(maxOf(base.girl, 0.99f), 1f, 1f, 1f, 1f)
            neg >= LEARNED_NEG_SIM && neg > pos ->
                Result(minOf(base.girl, 0.05f), 0f, 0f, minOf(base.nsfw, 0.05f), minOf(base.second, 0.05f))
            else -> base
        }
    }

    /** Scales v to unit length. */
    private fun unit(v: FloatArray): FloatArray {
        var n = 0f; for (x in v) n += x * x
        // The floor turns an all-zero vector into zeros instead of NaN.
        n = maxOf(sqrt(n), 1e-6f)
        return FloatArray(v.size) { v[it] / n }
    }

    @Synchronized
    private fun loadLearned(context: Context) {
        if (learnedLoaded) return
        // Set before reading, so a missing or unreadable file is never retried; a failure also
        // discards any partly read entries.
        learnedLoaded = true
        try {
            val f = File(context.filesDir, LEARNED_FILE).takeIf { it.exists() } ?: return
            java.io.DataInputStream(f.inputStream().buffered()).use { d ->
                val dim = d.readInt(); val n = d.readInt()
                repeat(n) {
                    val pos = d.readBoolean()
                    val vec = FloatArray(dim) { d.readFloat() }
                    learnedVecs.add(vec); learnedPos.add(pos)
                }
            }
        } catch (e: Throwable) { Log.w(TAG, "learned load failed", e); learnedVecs.clear(); learnedPos.clear() }
    }

    /** Stores exemplar vectors; block=true marks them as frames to block, false as harmless. */
    @Synchronized
    fun learn(context: Context, vectors: List<FloatArray>, block: Boolean) {
        loadLearned(context)
        vectors.forEach { vec -> learnedVecs.add(vec); learnedPos.add(block) }
        // Example: 230 stored plus 20 new gives 250, so the 10 oldest are removed.
        while (learnedVecs.size > LEARNED_MAX) { learnedVecs.removeAt(0); learnedPos.removeAt(0) }
        try {
            // Nothing is written when there are no exemplars; the dimension header comes from the
            // first vector.
            val m = learnedVecs.firstOrNull() ?: return
            // Rewrites the whole file on every call.
            java.io.DataOutputStream(java.io.File(context.filesDir, LEARNED_FILE).outputStream().buffered()).use { d ->
                d.writeInt(m.size); d.writeInt(learnedVecs.size)
                learnedVecs.forEachIndexed { i, vec -> d.writeBoolean(learnedPos[i]); for (x in vec) d.writeFloat(x) }
            }
        } catch (e: Throwable) { Log.w(TAG, "learned save failed", e) }
    }

    /** NONE, EXPLICIT or GIRL for a scored frame; hold lowers the thresholds a little. */
    fun classify(r: Result, strength: Int, hold: Boolean = false, targets: Int = TARGET_ALL): Int {
        // Example: strength 1 needs nsfw 0.88 for the first check, or 0.78 with hold.
        val slack = if (hold) 0.1f else 0f
        val porn = (targets and TARGET_PORN) != 0
        val person = r.girl >= PERSON_GATE
        // Without a person, nsfw must also reach NSFW_SURE. Example: nsfw 0.90 with girl 0.3 fails
        // at strength 1 because 0.90 < 0.97.
        if (porn && r.nsfw >= nsfwThreshold(strength) - slack && (person || r.nsfw >= NSFW_SURE)) {
            return EXPLICIT
        }
        // Example at strength 2: girl 0.6, nsfw 0.45 ≥ 0.4 and second 0.92 ≥ 0.9 return EXPLICIT.
        if (porn && person && r.nsfw >= secondGate(strength) - slack
            && r.second >= secondThreshold(strength) - slack) {
            return EXPLICIT
        }
        // Ignores targets and the person gate, and never fires at strength 0.
        if (strength >= 1 && r.revealing >= revealThreshold(strength) - slack) {
            return EXPLICIT
        }
        // Hold gives this check a larger slack. Example: strength 2 with hold needs girl 0.65.
        if ((targets and TARGET_GIRLS) != 0 && r.girl >= frameThreshold(strength) - (if (hold) 0.15f else 0f)) {
            return GIRL
        }
        return NONE
    }

    /**
     * Strength 0 is strictest, 2 is loosest, and any other value uses the middle threshold.
     */
    fun frameThreshold(strength: Int): Float = when (strength) {
        0 -> 0.93f
        2 -> 0.8f
        else -> 0.88f
    }

    fun nsfwThreshold(strength: Int): Float = when (strength) {
        0 -> 0.92f
        2 -> 0.86f
        else -> 0.88f
    }

    fun revealThreshold(strength: Int): Float = if (strength >= 2) 0.6f else 0.7f

    fun secondGate(strength: Int): Float = if (strength >= 2) 0.4f else 0.5f

    fun secondThreshold(strength: Int): Float = if (strength == 0) 0.95f else 0.9f

    /**
     * loadFailed is set only after a failed load attempt, so before the first load this depends on
     * the API level alone.
     */
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= 30 && !loadFailed

    /** On-screen text via ML Kit; wide frames are scaled down to 720 px first. Empty on failure. */
    fun recognizeText(screen: Bitmap): String = try {
        // Only creating the recognizer happens under the lock; recognition itself runs outside it.
        val rec = synchronized(this) {
            recognizer ?: TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS).also { recognizer = it }
        }
        val bitmap = if (screen.width > 720) {
            // Keeps the aspect ratio. Example: 1440×3200 becomes 720×1600.
            Bitmap.createScaledBitmap(screen, 720, (screen.height * 720f / screen.width).toInt(), true)
        } else {
            screen
        }
        try {
            // Blocks for up to 4 seconds; a timeout, or a call on the main thread, which
            // Tasks.await rejects, ends in the empty string.
            Tasks.await(rec.process(InputImage.fromBitmap(bitmap, 0)), 4, TimeUnit.SECONDS).text
        } finally {
            // Recycles only the scaled copy, never the caller's bitmap.
            if (bitmap !== screen) bitmap.recycle()
        }
    } catch (e: Throwable) {
        Log.w(TAG, "ocr failed", e)
        ""
    }

    @Synchronized
    fun release() {
        // Closes the sessions and recognizer but leaves the failure flags and learned exemplars,
        // so later calls load again lazily.
        try { session?.close() } catch (e: Exception) { /* ignored */ }
        session = null
        try { nsfwSession?.close() } catch (e: Exception) { /* ignored */ }
        nsfwSession = null
        try { secondSession?.close() } catch (e: Exception) { /* ignored */ }
        secondSession = null
        try { recognizer?.close() } catch (e: Exception) { /* ignored */ }
        recognizer = null
    }

    /**
     * Band of first-classifier maxima for which score() runs the second model: from 0.30 inclusive
     * to 0.92 exclusive.
     */
    private const val SECOND_FROM = 0.30f
    private const val SECOND_TO = 0.92f

    /**
     * Scores of one frame, from girl share and provShare to revealing, first-classifier nsfw and
     * second-model score; fields not given default to 0.
     */
    class Result(
        val girl: Float,
        val provShare: Float,
        val revealing: Float = 0f,
        val nsfw: Float = 0f,
        val second: Float = 0f,
    )
}

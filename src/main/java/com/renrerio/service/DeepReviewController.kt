/*
 * Runs an on-screen review of the video that is playing. A small menu overlay offers an immediate
 * lock-in or a detailed check, and the detailed check opens a full-screen overlay that moves
 * through capture, AI verdict and optional follow-up rounds. startReview grabs up to FRAMES
 * screenshots spaced FRAME_GAP_MS apart, scores each one, and keeps the highest-scoring bitmap for
 * embedding and OCR before building a Session. askAi sends that session to Api.deepReview under a
 * timeout; onReply may turn an allow into a block using the local scores; then showAllow,
 * showBlock or showError rewire the shared buttons. close() tears everything down and clears the
 * review flags on the service.
 */
package com.renrerio.service

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.InputType
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.review.deepReviewCall
import app.review.AiChatMessage as ChatMessage
import app.review.DeepReviewReply

/**
 * Menu z przyciskami „Lock in teraz" i „Sprawdź ten film dokładnie" oraz ekran „Dokładna ocena" filmu.
 *
 * Przepływ:
 *   1. kilka zrzutów ekranu z filmu + tekst ekranu;
 *   2. AI ocenia klatki i odpowiada werdyktem;
 *   3. użytkownik: OK / „nie zgadzam się" — kolejna runda rozmowy z AI.
 * Po blokadzie lokalny guard uczy się wektorów tego filmu.
 */
class DeepReviewController(private val svc: BlockerAccessibilityService) {

    /**
     * All views, LockInBubble calls and ContentGuard calls receive the application context rather
     * than the service.
     */
    private val app: Context = svc.applicationContext
    /**
     * Screen density that dp() multiplies by and truncates, so dp(8) at a density of 2.75 gives 22
     * pixels.
     */
    private val d = app.resources.displayMetrics.density

    /**
     * Holds what a review needs across rounds. key identifies the video for applyReviewBlock and
     * applyReviewAllow, and frames are resent on every round. vectors and localGirl/localProv come
     * from the best local frame, and screenText and ocr go to the AI unchanged.
     */
    class Session(
        val key: String,
        val pkg: String,
        val frames: List<String>,
        val vectors: List<FloatArray>,
        val localGirl: Float,
        val localProv: Float,
        val screenText: String,
        val ocr: String
    ) {
        /**
         * Conversation sent as context on later rounds; askAi appends user messages and onReply
         * appends assistant replies.
         */
        val history = ArrayList<ChatMessage>()
        /**
         * Last raw AI reply, before onReply's overrides; the allow screen's OK button reads it to
         * decide whether to learn.
         */
        var pending: DeepReviewReply? = null
        /**
         * Number of AI calls counted so far: askAi increments it, showError decrements it, and
         * showAllow offers a follow-up only while it is below MAX_ROUNDS.
         */
        var round = 0
    }

    /**
     * Non-null only once frames were captured; finishBlock and the auto-block timer compare
     * against it by identity so that stale sessions are ignored.
     */
    private var session: Session? = null
    /**
     * open() returns early while either overlay exists, and each field is set only after addView
     * succeeded.
     */
    private var menuView: View? = null
    private var fullView: View? = null          // pełnoekranowy overlay
    /**
     * Running progress animation; stopProgress cancels it and startProgress replaces it.
     */
    private var progressJob: Job? = null

    // referencje do widoków w pełnoekranowym overlay'u
    private var titleView: TextView? = null
    private var statusView: TextView? = null
    private var barView: ProgressBar? = null
    private var messageView: TextView? = null
    private var inputView: EditText? = null
    private var sendBtn: Button? = null
    private var okBtn: Button? = null
    private var cancelBtn: Button? = null

    /**
     * Four frames with a 450 ms gap give three gaps, so capture spans about 1.35 s plus screenshot
     * time.
     */
    private val FRAMES = 4
    private val FRAME_GAP_MS = 450L
    /**
     * Upper bound for one deepReview call; when it runs out, askAi substitutes an error reply.
     */
    private val AI_TIMEOUT_MS = 22000L
    /**
     * With 3, follow-up input appears after the first and second counted rounds, but not after the
     * third.
     */
    private val MAX_ROUNDS = 3

    /**
     * Runs on the main dispatcher, so coroutine bodies can touch views directly; SupervisorJob
     * keeps one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /* ---------- public ---------- */

    /** Menu: „Lock in teraz" i „Sprawdź ten film dokładnie". */
    fun open() {
        // Ignores repeated taps while the menu or the full overlay is showing.
        if (menuView != null || fullView != null) return
        val card = card()
        card.addView(text("ScrollFee", 18f, bold = true))

        card.addView(button("🔒  Lock in teraz", primary = true) {
            closeMenu(); LockInBubble.startLockIn(app)
        }, lpMatch(14))

        card.addView(divider(), lpMatch(16))

        card.addView(
            text("AI-filtr nie wyłapał filmu albo zablokował niesłusznie?", 13f, color = 0xFFB8C4DD.toInt()),
            lpMatch(12)
        )
        // The trimmed note becomes the first user message of the review; an empty note means askAi
        // sends no user message.
        val note = field("Opcjonalnie: napisz AI, co jest nie tak z tym filmem")
        card.addView(note, lpMatch(8))
        card.addView(button("🤖  Sprawdź ten film dokładnie", primary = true) {
            val up = note.text?.toString()?.trim().orEmpty()
            closeMenu(); startReview(up)
        }, lpMatch(10))

        card.addView(button("Zamknij", primary = false) { closeMenu() }, lpMatch(8))

        // The card sits 90 dp from the top with 16 dp margins on each side, and it dims the app
        // behind it.
        val lp = overlayParams(LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            y = dp(90)
            width = app.resources.displayMetrics.widthPixels - dp(32)
            flags = flags or LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.55f
        }
        // menuView is assigned only when addView succeeds, so a failed add leaves open() callable
        // again.
        try { svc.windowManager.addView(card, lp); menuView = card } catch (_: Exception) {}
    }

    /**
     * Full teardown: stops progress, removes both overlays, forgets every view and the session,
     * then lifts the review flag, bubble suppression and mute through the service. Every step
     * tolerates null, so a second call changes nothing further.
     */
    fun close() {
        stopProgress()
        closeMenu()
        fullView?.let { try { svc.windowManager.removeView(it) } catch (_: Exception) {} }
        fullView = null
        titleView = null; statusView = null; barView = null; messageView = null
        inputView = null; sendBtn = null; okBtn = null; cancelBtn = null
        // Clearing the session turns any pending finishBlock or auto-block timer for it into a
        // no-op.
        session = null
        svc.setReviewActive(false)
        LockInBubble.setSuppressed(false)
        svc.syncMute()
    }

    private fun closeMenu() {
        menuView?.let { try { svc.windowManager.removeView(it) } catch (_: Exception) {} }
        menuView = null
    }

    /* ---------- review flow ---------- */

    private fun startReview(userNote: String) {
        // Screenshots need API 30; older devices get an explanatory screen whose only action is
        // closing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            showFull()
            showResultText("Dokładna ocena wymaga Androida 11 lub nowszego.", "Brak obsługi")
            return
        }
        // Marks the review active, suppresses and hides the lock-in bubble, and mutes app sound
        // before capture; close() reverses all of these.
        svc.setReviewActive(true)
        LockInBubble.setSuppressed(true)
        LockInBubble.hide(app)
        com.renrerio.service.AppSoundMuter.mute(app)
        // Falls back to "?" when contentTopPkg is null; askAi later sends only what follows the
        // first dot.
        val pkg = svc.contentTopPkg ?: "?"
        // Key and screen text are read before the delayed capture starts.
        val (key, screenText) = svc.videoKeyAndText()

        scope.launch {
            // krótka pauza przed pierwszym zrzutem ekranu
            delay(180)
            // The callback runs on the main handler after all FRAMES attempts; an empty list means
            // every screenshot failed or failed to encode.
            captureFrames { frames, vectors, girl, prov, ocr ->
                if (frames.isEmpty()) {
                    showFull()
                    showResultText(
                        "Nie udało się zrobić zrzutów ekranu. Włącz i wyłącz usługę dostępności w ustawieniach.",
                        "Błąd"
                    )
                } else {
                    // The session is stored before the overlay is shown, so finishBlock's identity
                    // check matches it.
                    val s = Session(key, pkg, frames, vectors, girl, prov, screenText, ocr)
                    session = s
                    showFull()
                    askAi(s, userNote)
                }
            }
        }
    }

    /**
     * Builds the full-screen overlay once; later states only toggle visibility and rewire sendBtn
     * and okBtn instead of rebuilding views.
     */
    private fun showFull() {
        if (fullView != null) return
        val col = LinearLayout(app).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(70), dp(20), dp(24))
        }
        // Views are reached through nullable fields and updated with safe calls, so a reply
        // arriving after close() changes nothing visible.
        titleView = text("", 20f, bold = true).also { col.addView(it) }
        statusView = text("", 14f, color = 0xFFB8C4DD.toInt()).also { col.addView(it, lpMatch(10)) }
        barView = progressBar().also { col.addView(it, android.widget.LinearLayout.LayoutParams(-1, dp(8)).apply { topMargin = dp(14) }) }
        messageView = text("", 16f).also { col.addView(it, lpMatch(16)) }
        inputView = field("").also { it.visibility = View.GONE; col.addView(it, lpMatch(16)) }
        // Send and OK start hidden with empty handlers; showAllow, showBlock and showError attach
        // their real actions.
        sendBtn = button("Wyślij", primary = true) { }.also { it.visibility = View.GONE; col.addView(it, lpMatch(8)) }
        okBtn = button("OK", primary = false) { }.also { it.visibility = View.GONE; col.addView(it, lpMatch(8)) }
        // Cancel is visible only while the AI is working; showResultText hides it.
        cancelBtn = button("Anuluj", primary = false) { close() }.also { col.addView(it, lpMatch(18)) }

        // isFillViewport stretches the dark column to fill the whole screen when the content is
        // short.
        val scroll = ScrollView(app).apply { setBackgroundColor(0xFF0A1226.toInt()); isFillViewport = true; addView(col) }
        // Opaque full-screen accessibility overlay; ADJUST_RESIZE shrinks it for the keyboard so
        // the input and buttons stay reachable by scrolling.
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
            LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, 0x00000300, PixelFormat.OPAQUE   // LAYOUT_IN_SCREEN | LAYOUT_NO_LIMITS
        ).apply { softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE }
        // If the window cannot be added, close() undoes the review state that startReview set.
        try { svc.windowManager.addView(scroll, lp); fullView = scroll } catch (_: Exception) { close() }
    }

    /** Animowany postęp odświeżany co 100 ms. */
    private fun startProgress() {
        // Cancels any earlier loop so that only one loop writes the bar.
        progressJob?.cancel()
        val started = System.currentTimeMillis()
        progressJob = scope.launch {
            while (true) {
                val elapsed = (System.currentTimeMillis() - started) / 1000f
                // asymptotyczny postęp dążący do 94%
                val p = 0.94f * (1f - kotlin.math.exp(-elapsed / 7f))
                // Bar max is 1000, so p is scaled by 1000, giving finer steps than whole percents.
                barView?.progress = (p * 1000).toInt()
                val pct = (p * 100).toInt()
                // The status label changes at 3 s and 10 s of elapsed time.
                val want = if (elapsed < 3f) "Wysyłam klatki do AI…  " else if (elapsed < 10f) "AI ogląda film i czyta opis…  " else "Wyciągam wnioski…  "
                statusView?.text = "$want$pct%"
                delay(100)
            }
        }
    }
    /**
     * Fills the bar to its maximum of 1000 once the loop stops.
     */
    private fun stopProgress() { progressJob?.cancel(); progressJob = null; barView?.progress = 1000 }

    /**
     * Resets the shared overlay to the working state before each AI call, hiding whatever the
     * previous result showed.
     */
    private fun showAnalyzing() {
        titleView?.text = "🤖  AI sprawdza film"
        messageView?.text = ""; messageView?.visibility = View.GONE
        inputView?.visibility = View.GONE; sendBtn?.visibility = View.GONE; okBtn?.visibility = View.GONE
        cancelBtn?.visibility = View.VISIBLE; barView?.visibility = View.VISIBLE; statusView?.visibility = View.VISIBLE
        startProgress()
    }

    /**
     * close() nulls session, so the identity check must come first; otherwise a block from an old
     * session could be applied.
     */
    private fun finishBlock(s: Session) {
        if (session !== s) return   // sesja zamknięta/zmieniona — nie blokuj martwej sesji
        close()
        svc.applyReviewBlock(s.key)
    }

    /**
     * With MAX_ROUNDS of 3, the input and Send stay hidden once round reaches 3, leaving only OK.
     */
    private fun showAllow(s: Session, msg: String) {
        titleView?.text = "✅  AI: tu nie ma problemu"
        showResultText(msg, null)
        val canTalk = s.round < MAX_ROUNDS
        inputView?.visibility = if (canTalk) View.VISIBLE else View.GONE
        inputView?.setText(""); inputView?.hint = "Nie zgadzasz się? Napisz AI, co widać na filmie"
        sendBtn?.visibility = if (canTalk) View.VISIBLE else View.GONE
        // Blank input is ignored; otherwise the text starts a new round on the same session.
        sendBtn?.setOnClickListener {
            val txt = inputView?.text?.toString()?.trim().orEmpty()
            if (txt.isNotBlank()) askAi(s, txt)
        }
        okBtn?.text = "OK, zostaw"; okBtn?.setOnClickListener {
            // Learns the vectors as non-matching only when girl is at least 0.6, prov is below 0.5
            // and the raw reply is at least 0.7 confident. For example, girl 0.8, prov 0.3 and
            // confidence 0.9 learn, while confidence 0.65 does not.
            val pending = s.pending
            // film uznany za bezpieczny mimo wysokiego wyniku lokalnego — zapamiętaj jego wektory
            if (pending != null && s.vectors.isNotEmpty() && s.localGirl >= 0.6f &&
                s.localProv < 0.5f && pending.confidence >= 0.7f
            ) {
                // Learning runs on the content executor and is not awaited before closing.
                svc.contentExecutor.execute { ContentGuard.learn(app, s.vectors, false) }
            }
            // Allow is applied with the key captured when the session was created, before close()
            // clears the session.
            svc.applyReviewAllow(s.key)
            close()
        }
    }

    /**
     * Every block verdict teaches ContentGuard this video's vectors as matching, with no
     * confidence threshold and before the user confirms.
     */
    private fun showBlock(s: Session, msg: String) {
        svc.contentExecutor.execute {
            if (s.vectors.isNotEmpty()) ContentGuard.learn(app, s.vectors, true)
        }
        titleView?.text = "🚫  Blokuję ten film"
        showResultText(msg, null)
        // This listener is set after showResultText, so OK commits the block instead of only
        // closing.
        okBtn?.text = "OK"; okBtn?.setOnClickListener { finishBlock(s) }
        scope.launch {
            delay(5000)   // po 5 s blokada zatwierdza się sama
            // The timer acts only if the overlay is still up for the same session; tapping OK
            // first closes it, so the block is not applied twice.
            if (fullView != null && session === s) finishBlock(s)
        }
    }

    /**
     * lastMsg is the message of the failed round, and the retry sends it again.
     */
    private fun showError(s: Session, lastMsg: String, msg: String) {
        titleView?.text = "\u26a0\ufe0f  Nie udało się"
        showResultText(msg, null)
        s.round = (s.round - 1).coerceAtLeast(0)   // rundy nieudane nie liczą się do limitu
        // Retry is offered regardless of round, because the failed round was subtracted from the
        // count.
        sendBtn?.visibility = View.VISIBLE
        sendBtn?.text = "Spróbuj jeszcze raz"
        sendBtn?.setOnClickListener {
            sendBtn?.text = "Wyślij"
            // askAi dopisze wiadomość użytkownika ponownie
            if (s.history.lastOrNull()?.role == "user") s.history.removeAt(s.history.lastIndex)
            askAi(s, lastMsg)
        }
        // Relabelled OK closes without applying either block or allow.
        okBtn?.text = "Zamknij"; okBtn?.setOnClickListener { close() }
    }

    /**
     * Switches the overlay from progress to result state; a null title keeps the current one.
     */
    private fun showResultText(msg: String, title: String?) {
        title?.let { titleView?.text = it }
        statusView?.visibility = View.GONE
        barView?.visibility = View.GONE
        messageView?.text = msg; messageView?.visibility = View.VISIBLE
        okBtn?.visibility = View.VISIBLE; cancelBtn?.visibility = View.GONE
        // Gives OK a plain close action only when its label is blank or "OK"; callers that relabel
        // it set their own listener afterwards.
        if (okBtn?.text.isNullOrBlank() || okBtn?.text == "OK") okBtn?.setOnClickListener { close() }
    }

    /* ---------- AI call ---------- */

    private fun askAi(s: Session, userMessage: String) {
        // A blank message adds nothing to history, which is how a first round without a note
        // proceeds.
        if (userMessage.isNotBlank()) s.history.add(ChatMessage("user", userMessage))
        s.round += 1
        showAnalyzing()
        scope.launch {
            // withTimeoutOrNull yields null on timeout, and the elvis fallback turns that into an
            // error reply that onReply sends to showError.
            val reply = withTimeoutOrNull(AI_TIMEOUT_MS) { withContext(Dispatchers.IO) {
                deepReviewCall(
                    framesB64 = s.frames,
                    app = s.pkg.substringAfter('.', s.pkg),
                    text = s.screenText,
                    ocr = s.ocr,
                    localGirl = s.localGirl,
                    localProv = s.localProv,
                    hint = userMessage,
                    // bieżąca wiadomość użytkownika idzie osobno, nie w historii
                    history = s.history.dropLast(if (userMessage.isNotBlank()) 1 else 0)
                )
            } } ?: DeepReviewReply("AI nie zdążyło odpowiedzieć. Spróbuj jeszcze raz.")
            // Stops the animation before the result screen replaces the bar.
            if (session !== s) return@launch
            stopProgress()
            onReply(s, userMessage, reply)
        }
    }

    /**
     * The local scores can override an AI allow. Girl ≥ 0.6 with prov ≥ 0.5 blocks (for example
     * 0.7 and 0.55); otherwise an allow tagged lenient with confidence below 0.75 (for example
     * 0.6) also blocks.
     */
    private fun onReply(s: Session, userMessage: String, r: DeepReviewReply) {
        val final = when {
            // allow od AI przy prowokacyjnym obrazie według lokalnego modelu → blokada
            r.verdict == "allow" && s.localGirl >= 0.6f && s.localProv >= 0.5f ->
                r.copy(
                    verdict = "block",
                    message = r.message + "\n\nLokalny model też widzi tu prowokacyjny wygląd — zostaje blokada."
                )
            // allow przy userClaim „lenient" i niskiej pewności → blokada
            r.verdict == "allow" && r.userClaim == "lenient" && r.confidence < 0.75f ->
                r.copy(
                    verdict = "block",
                    message = r.message + "\n\nZa mało dowodów, że to bezpieczne — wolę zablokować."
                )
            else -> r
        }
        // Error replies are kept out of history; the stored assistant entry carries the amended
        // message, not the raw one.
        if (r.verdict != "error") {
            s.history.add(ChatMessage("assistant", final.message))
        }
        // pending keeps the raw reply, so the allow-side learning check reads the AI's own
        // confidence.
        s.pending = r
        // Any verdict other than block or allow, including error, goes to showError along with the
        // user message for a retry.
        when (final.verdict) {
            "block" -> showBlock(s, final.message)
            "allow" -> showAllow(s, final.message)
            else    -> showError(s, userMessage, final.message)
        }
    }

    /* ---------- frame capture ---------- */

    private fun captureFrames(done: (List<String>, List<FloatArray>, Float, Float, String) -> Unit) {
        val frames = ArrayList<String>()
        // Single-element arrays serve as mutable holders that the executor lambdas write into.
        val maxGirl = floatArrayOf(0f)
        val maxProv = floatArrayOf(0f)
        val bestBitmap = arrayOfNulls<Bitmap>(1)
        // Attempts left. It is decremented on the main thread for both failed and successful
        // grabs, and finish() runs when it reaches zero.
        var remaining = FRAMES

        fun finish() {
            // embedding i OCR tylko dla klatki z najwyższym wynikiem
            svc.contentExecutor.execute {
                var ocr = ""
                var vecs: List<FloatArray> = emptyList()
                // Embedding and OCR failures leave empty vectors or empty text instead of
                // aborting; the bitmap is recycled and done() is posted to the main thread.
                bestBitmap[0]?.let { b ->
                    try { vecs = ContentGuard.embed(app, b) ?: emptyList() } catch (_: Throwable) {}
                    try { ocr = ContentGuard.recognizeText(b) } catch (_: Throwable) {}
                    b.recycle()
                }
                svc.mainHandler.post {
                    done(frames, vecs, maxGirl[0], maxProv[0], ocr)
                }
            }
        }

        fun grabNext(i: Int) {
            grab { bmp ->
                if (bmp == null) {
                    // A failed grab still uses up one attempt, so four failures end capture with
                    // no frames.
                    remaining--
                    if (remaining <= 0) finish() else svc.mainHandler.postDelayed({ grabNext(i + 1) }, FRAME_GAP_MS)
                    return@grab
                }
                svc.contentExecutor.execute {
                    var score: ContentGuard.Result? = null
                    try { score = ContentGuard.score(app, bmp) } catch (_: Throwable) {}
                    // A frame that fails to encode is not sent to the AI, but it can still become
                    // the best bitmap if it was scored.
                    val frameJpeg: String? = try { VisionJudge.shot(bmp)?.let { android.util.Base64.encodeToString(it, android.util.Base64.NO_WRAP) } } catch (_: Throwable) { null }
                    // The lock on frames also guards the best-bitmap and score holders.
                    synchronized(frames) {
                        frameJpeg?.let { frames.add(it) }
                        // zachowaj klatkę z najwyższym wynikiem girl
                        if (score != null && (bestBitmap[0] == null || score.girl > maxGirl[0])) {
                            // The comparison is strict, so a tie keeps the earlier frame: girl
                            // scores 0.2, 0.5, 0.5, 0.4 keep the second frame. maxProv comes from
                            // that same frame, not from the highest prov seen.
                            bestBitmap[0]?.recycle()
                            bestBitmap[0] = bmp
                            maxGirl[0] = score.girl
                            maxProv[0] = score.provShare
                        } else {
                            bmp.recycle()
                        }
                    }
                    // The counter update and the next grab return to the main thread, so remaining
                    // is only touched there.
                    svc.mainHandler.post {
                        remaining--
                        if (remaining <= 0) finish() else svc.mainHandler.postDelayed({ grabNext(i + 1) }, FRAME_GAP_MS)
                    }
                }
            }
        }
        grabNext(0)
    }

    /**
     * Delivers one software bitmap or null to cb; screenshot results are posted to the main
     * handler, and the early-failure paths call cb directly.
     */
    private fun grab(cb: (Bitmap?) -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { cb(null); return }
        try {
            svc.takeScreenshot(Display.DEFAULT_DISPLAY, svc.contentExecutor, object : AccessibilityService.TakeScreenshotCallback {
                override fun onSuccess(result: AccessibilityService.ScreenshotResult) {
                    val hb = result.hardwareBuffer
                    var bmp: Bitmap? = null
                    try {
                        // The hardware bitmap is copied into an ARGB_8888 software bitmap so it
                        // can be scored and encoded, then the hardware wrapper is recycled.
                        val hw = Bitmap.wrapHardwareBuffer(hb, result.colorSpace)
                        if (hw != null) {
                            val copy = hw.copy(Bitmap.Config.ARGB_8888, false)
                            hw.recycle()
                            bmp = copy
                        }
                    } catch (_: Throwable) {}
                    // The buffer is closed whether or not the copy succeeded.
                    try { hb.close() } catch (_: Exception) {}
                    svc.mainHandler.post { cb(bmp) }
                }
                override fun onFailure(errorCode: Int) { svc.mainHandler.post { cb(null) } }
            })
        } catch (_: Exception) { cb(null) }
    }

    /**
     * Horizontal bar with a clip layer over a rounded background; the layer ids let ProgressBar
     * reveal the fill in proportion to progress out of 1000.
     */
    private fun progressBar(): ProgressBar {
        val pb = ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal)
        pb.max = 1000
        val bg = GradientDrawable().apply { cornerRadius = dp(4).toFloat(); setColor(0xFF1D3055.toInt()) }
        val fg = GradientDrawable().apply { cornerRadius = dp(4).toFloat(); setColor(0xFF52AAFF.toInt()) }
        pb.progressDrawable = LayerDrawable(
            arrayOf(bg, android.graphics.drawable.ClipDrawable(fg, Gravity.START, android.graphics.drawable.ClipDrawable.HORIZONTAL))
        ).apply { setId(0, android.R.id.background); setId(1, android.R.id.progress) }
        return pb
    }

    /* ---------- view helpers ---------- */

    private fun dp(v: Int) = (v * d).toInt()

    /**
     * Rounded panel that serves as the menu's root view.
     */
    private fun card(): LinearLayout = LinearLayout(app).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(dp(20), dp(18), dp(20), dp(18))
        background = GradientDrawable().apply { cornerRadius = 22f * d; setColor(0xFF0C1830.toInt()); setStroke(dp(1), 0xFF2A3F6B.toInt()) }
    }

    private fun divider(): View = View(app).apply {
        setBackgroundColor(0xFF1D3055.toInt()); minimumHeight = dp(1)
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, with a top margin
     * given in dp.
     */
    private fun lpMatch(topDp: Int = 0) = LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(topDp) }

    private fun text(s: String, sp: Float, bold: Boolean = false, color: Int = 0xFFFFFFFF.toInt()): TextView =
        TextView(app).apply {
            text = s; textSize = sp; setTextColor(color)
            if (bold) setTypeface(typeface, Typeface.BOLD)
        }

    /**
     * Multi-line input showing two to four lines, with text anchored at the top start.
     */
    private fun field(hint: String): EditText = EditText(app).apply {
        setHint(hint); setHintTextColor(0xFF7F8CA8.toInt()); setTextColor(0xFFFFFFFF.toInt()); textSize = 14f
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        minLines = 2; maxLines = 4; gravity = Gravity.TOP or Gravity.START
        setPadding(dp(12), dp(10), dp(12), dp(10))
        background = GradientDrawable().apply { cornerRadius = 12f * d; setColor(0xFF132244.toInt()) }
    }

    /**
     * Primary buttons are filled, while secondary ones are transparent with an outline. The action
     * is bound at creation, and callers may replace it later.
     */
    private fun button(label: String, primary: Boolean, action: () -> Unit): Button = Button(app).apply {
        text = label; isAllCaps = false; textSize = 15f; setTextColor(if (primary) 0xFFFFFFFF.toInt() else 0xFFB8C4DD.toInt())
        background = GradientDrawable().apply {
            cornerRadius = 14f * d
            if (primary) setColor(0xFF4F6BFF.toInt()) else { setColor(0x00000000); setStroke(dp(1), 0xFF2A3F6B.toInt()) }
        }
        setOnClickListener { action() }
    }

    /**
     * Translucent accessibility overlay of the given height; ADJUST_PAN shifts it for the keyboard
     * instead of resizing it.
     */
    private fun overlayParams(height: Int): LayoutParams = LayoutParams(
        LayoutParams.MATCH_PARENT, height,
        LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, 0x00000100, PixelFormat.TRANSLUCENT   // LAYOUT_IN_SCREEN
    ).apply { softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN }

    /** The menu's and the overlay's button actions and the learning steps, for the Java listeners. */
    companion object {
        @JvmStatic fun startLockInFromMenu(c: DeepReviewController): Any = run { c.closeMenu(); LockInBubble.startLockIn(c.app) }
        @JvmStatic fun closeMenuOnly(c: DeepReviewController): Any = c.closeMenu()
        @JvmStatic fun closeFromFullButton(c: DeepReviewController): Any = c.close()
        @JvmStatic fun onReviewResultClick(c: DeepReviewController, v: View) = c.close()
        @JvmStatic fun onReviewErrorClick(c: DeepReviewController, v: View) = c.close()
        /** Learns a blocked video's vectors as matching (showBlock), or an allowed one's as not (showAllow). */
        @JvmStatic fun applyReviewResult(s: Session, c: DeepReviewController) { if (s.vectors.isNotEmpty()) ContentGuard.learn(c.app, s.vectors, true) }
        @JvmStatic fun applyReviewError(s: Session, c: DeepReviewController) { ContentGuard.learn(c.app, s.vectors, false) }
        @JvmStatic fun onResultPrimaryClick(s: Session, c: DeepReviewController, v: View) {
            val txt = c.inputView?.text?.toString()?.trim().orEmpty()
            if (txt.isNotBlank()) c.askAi(s, txt)
        }
        @JvmStatic fun onResultSecondaryClick(s: Session, c: DeepReviewController, v: View) { c.svc.applyReviewAllow(s.key); c.close() }
        @JvmStatic fun onResultCloseClick(s: Session, c: DeepReviewController, v: View) = c.finishBlock(s)
    }
}

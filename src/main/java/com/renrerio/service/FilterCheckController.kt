/*
 * The content filter's own check of the video on screen (the appeal): grabs four screenshots
 * through the accessibility service, scores them with ContentGuard and lets LocalReview decide
 * with the user's reason; when that is unsure and the on-device model is there, VisionJudge looks
 * at the frames. An ALLOW or BLOCK verdict is applied to the video through the service.
 */
package com.renrerio.service

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.graphics.PixelFormat
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.lang.Translations
import app.settings.FocusPrefs
import kotlin.jvm.internal.Ref

class FilterCheckController(val svc: BlockerAccessibilityService) {

    /** One check of one video: its key and screen text, and the frames scored so far. */
    class Session(val key: String, val pkg: String, val screenText: String) {
        val frames = ArrayList<ContentGuard.Result>()
        val shots = ArrayList<ByteArray>()
    }

    /** Number of the running check; an answer for an older one is dropped. */
    private var checkId = 0

    /** The appeal card over the app, null while closed. */
    private var card: View? = null

    /** The pill's "check" chip: a card asking for the reason, then the check and its verdict. */
    fun open() {
        if (card != null) return
        val ctx = svc.applicationContext
        val col = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(40, 36, 40, 36); setBackgroundColor(0xF20C1830.toInt()) }
        val status = TextView(ctx).apply { text = Translations.translate("Sprawdź ten film"); setTextColor(-1); textSize = 17f }
        val reason = EditText(ctx).apply { hint = Translations.translate("Dlaczego chcesz go obejrzeć? (opcjonalnie)"); setTextColor(-1) }
        fun button(label: String, action: () -> Unit) = Button(ctx).apply { text = Translations.translate(label); isAllCaps = false; setOnClickListener { action() } }
        val go = button("Sprawdź") {}
        go.setOnClickListener {
            go.isEnabled = false
            status.text = Translations.translate("Sprawdzam…")
            check(reason.text.toString().trim()) { kind ->
                status.text = Translations.translate(when (kind) {
                    VisionJudge.Kind.ALLOW -> "✅ Film zostaje: filtr puszcza go dalej."
                    VisionJudge.Kind.BLOCK -> "🚫 Filtr blokuje ten film."
                    VisionJudge.Kind.UNSURE -> "Nie da się tego rozstrzygnąć. Przewiń dalej albo użyj dokładnej analizy."
                    null -> "Nie udało się zrobić zrzutów ekranu."
                })
                go.isEnabled = true
            }
        }
        listOf(status, reason, go).forEach { col.addView(it) }
        if (FocusPrefs.getPrefs(svc).getBoolean("filter_bubble_enabled", true)) {
            col.addView(button("🤖  Dokładna analiza") { close(); DeepReviewController(svc).open() })
        }
        col.addView(button("Zamknij") { close() })
        val lp = WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, 0, PixelFormat.TRANSLUCENT).apply { gravity = Gravity.TOP }
        try { svc.windowManager.addView(col, lp); card = col } catch (_: Exception) {}
    }

    /** Removes the card and drops a running check. */
    fun close() {
        card?.let { try { svc.windowManager.removeView(it) } catch (_: Exception) {} }
        card = null
        cancel()
    }

    /** A link on the clipboard (the user copied the video's link), or null. */
    fun clipboardLink(): String? {
        val cm = svc.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = cm.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(svc)?.toString()?.trim()
        return text?.takeIf { it.startsWith("http://") || it.startsWith("https://") }
    }

    /** Checks the video on screen; [done] gets the verdict on the main thread (null: no frames or no answer). */
    fun check(reason: String, done: (VisionJudge.Kind?) -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { done(null); return }
        val (key, text) = svc.videoKeyAndText()
        val s = Session(key, svc.contentTopPkg ?: "?", text)
        val id = ++checkId
        grabFrames(s, FRAMES) { decide(s, id, reason, done) }
    }

    /** Drops the running check: a late answer changes nothing. */
    fun cancel() { checkId++; VisionJudge.cancel() }

    private fun grabFrames(s: Session, left: Int, then: () -> Unit) {
        if (left == 0) { then(); return }
        svc.takeScreenshot(Display.DEFAULT_DISPLAY, svc.contentExecutor, GrabScreenshotCallback(this) { bmp: Bitmap? ->
            if (bmp == null) { svc.mainHandler.postDelayed({ grabFrames(s, left - 1, then) }, FRAME_GAP_MS); return@GrabScreenshotCallback }
            svc.contentExecutor.execute {
                val score = runCatching { ContentGuard.score(svc, bmp) }.getOrNull()
                val jpeg = runCatching { VisionJudge.shot(bmp) }.getOrNull()
                bmp.recycle()
                svc.mainHandler.post {
                    score?.let { s.frames.add(it) }
                    jpeg?.let { s.shots.add(it) }
                    svc.mainHandler.postDelayed({ grabFrames(s, left - 1, then) }, FRAME_GAP_MS)
                }
            }
        })
    }

    private fun decide(s: Session, id: Int, reason: String, done: (VisionJudge.Kind?) -> Unit) {
        if (id != checkId) return
        val strength = FocusPrefs.getPackageContentFilterStrength(svc, s.pkg)
        val local = LocalReview.decide(svc, s.frames, s.screenText, reason, strength)
        when (local.kind) {
            LocalReview.ALLOW -> apply(s, VisionJudge.Kind.ALLOW, done)
            LocalReview.BLOCK -> apply(s, VisionJudge.Kind.BLOCK, done)
            LocalReview.UNSURE -> if (VisionJudge.available(svc) && s.shots.isNotEmpty()) {
                val prompt = VisionJudge.prompt(s.screenText, reason, Translations.isEnglish())
                VisionJudge.judge(svc, s.shots, VisionJudge.RULES, prompt,
                    FilterCheckCallback(Ref.ObjectRef(), id, this, s, reason, System.currentTimeMillis(), done) { id != checkId })
            } else apply(s, VisionJudge.Kind.UNSURE, done)
            else -> done(null)
        }
    }

    private fun apply(s: Session, kind: VisionJudge.Kind?, done: (VisionJudge.Kind?) -> Unit) {
        when (kind) {
            VisionJudge.Kind.ALLOW -> svc.applyReviewAllow(s.key)
            VisionJudge.Kind.BLOCK -> svc.applyReviewBlock(s.key)
            else -> {}
        }
        done(kind)
    }

    companion object {
        private const val FRAMES = 4
        private const val FRAME_GAP_MS = 450L

        /** The model's reply for check [slot]: parsed into [ref] and applied, unless the check was dropped. */
        @JvmStatic
        fun onVisionAnswer(
            ref: Ref.ObjectRef<VisionJudge.Kind?>, slot: Int, controller: FilterCheckController,
            session: Session, reason: String, startMs: Long, done: (VisionJudge.Kind?) -> Unit,
            onCancel: () -> Boolean, answer: String?,
        ) {
            if (onCancel() || slot != controller.checkId) return
            ref.element = VisionJudge.parse(answer)?.kind
            Log.d("FilterCheck", "vision ${ref.element} for \"${reason.take(40)}\" in ${System.currentTimeMillis() - startMs} ms")
            controller.apply(session, ref.element, done)
        }
    }
}

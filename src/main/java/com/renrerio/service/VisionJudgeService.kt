/*
 * Hosts the vision engine in its own service and answers warm-up and judge messages from
 * VisionJudge. handle runs on the main looper: it only unpacks the bundle, then hands the work to
 * a single worker thread. Requests therefore run one after another, and the engine is touched only
 * on that thread. Each judge opens a new conversation and sends the reply text back with the
 * caller's request id. When the service is destroyed, the whole process is ended.
 */
package com.renrerio.service

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import app.settings.VisionModelStore
import com.google.ai.edge.litertlm.Backend
import com.google.ai.edge.litertlm.Content
import com.google.ai.edge.litertlm.Contents
import com.google.ai.edge.litertlm.ConversationConfig
import com.google.ai.edge.litertlm.Engine
import com.google.ai.edge.litertlm.EngineConfig
import com.google.ai.edge.litertlm.ExperimentalFlags
import com.google.ai.edge.litertlm.SamplerConfig
import com.google.ai.edge.litertlm.ThinkingConfig
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Bound service that holds the vision engine. It takes warm and judge
 * requests from [VisionJudge] over a [Messenger] and runs them one at a time
 * on a worker thread; the model file's location comes from [VisionModelStore].
 */
class VisionJudgeService : Service() {
    /**
     * Built lazily by ensureEngine and kept for later requests. It is read and written only on the
     * worker thread.
     */
    private var engine: Engine? = null
    /**
     * A single thread, so a warm-up and any judge requests run strictly in the order they arrived.
     */
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()
    private val messenger = Messenger(Handler(Looper.getMainLooper()) { handle(it); true })

    /**
     * topK = 1 with temperature 0 keeps only the most likely token at each step, so the same input
     * tends to give the same reply.
     */
    private fun ask(shots: List<ByteArray>, rules: String, prompt: String): String {
        val cfg = ConversationConfig(
            systemInstruction = Contents.of(rules),
            samplerConfig = SamplerConfig(topK = 1, topP = 1.0, temperature = 0.0, seed = 0),
            thinkingConfig = ThinkingConfig(enableThinking = false),
        )
        // Each request gets a fresh conversation, closed by use, so frames from one video never
        // carry over to the next.
        ensureEngine().createConversation(cfg).use { conv ->
            val contents = listOf(Content.Text(prompt)) + shots.map { Content.ImageBytes(it) }
            // Only the text parts of the reply are kept and joined. A reply with no text yields an
            // empty string, which parse then treats as no verdict.
            return conv.sendMessage(Contents.of(contents)).contents.contents
                .filterIsInstance<Content.Text>()
                .joinToString("") { it.text }
        }
    }

    private fun ensureEngine(): Engine {
        // The engine is stored only after initialize succeeds. After a failure, the next call
        // tries again.
        engine?.let { return it }
        ExperimentalFlags.visualTokenBudget = 140
        // Cache directory under the app's cache, created if it does not exist yet.
        val cache = File(cacheDir, "vision").apply { mkdirs() }
        return Engine(
            EngineConfig(
                modelPath = VisionModelStore.modelFile(this).path,
                backend = Backend.CPU(),
                visionBackend = Backend.CPU(),
                maxNumTokens = 2048,
                maxNumImages = VisionJudge.MAX_SHOTS,
                cacheDir = cache.path,
            ),
        ).also { it.initialize(); engine = it }
    }

    override fun onBind(intent: Intent): IBinder = messenger.binder

    private fun handle(msg: Message) {
        when (msg.what) {
            VisionJudge.MSG_WARM -> worker.execute { warmEngine(this) }
            // A judge message without replyTo is dropped, since there would be nowhere to send the
            // answer.
            VisionJudge.MSG_JUDGE -> {
                val id = msg.arg1
                val reply = msg.replyTo
                if (reply != null) {
                    val d = msg.data
                    val n = d.getInt(VisionJudge.KEY_COUNT)
                    // Reads f0 up to f(n-1); missing frames are skipped.
                    val shots = (0 until n).mapNotNull { d.getByteArray("f$it") }
                    val rules = d.getString(VisionJudge.KEY_RULES).orEmpty()
                    val prompt = d.getString(VisionJudge.KEY_PROMPT).orEmpty()
                    // The id is captured so the reply carries it back, and the client can discard
                    // stale answers.
                    worker.execute { handleAsk(this, shots, rules, prompt, reply, id) }
                }
            }
        }
    }

    /** Ends the whole process along with the service, and the loaded engine with it. */
    override fun onDestroy() {
        super.onDestroy()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private companion object {
        const val TAG = "FGVision"

        /** Runs one request and sends the answer back; null when asking failed. */
        private fun handleAsk(
            service: VisionJudgeService,
            shots: List<ByteArray>,
            rules: String,
            prompt: String,
            reply: Messenger,
            id: Int,
        ) {
            val t0 = System.currentTimeMillis()
            // Catches Throwable, so even an engine error produces a reply, with a null answer.
            val answer = try {
                service.ask(shots, rules, prompt)
            } catch (e: Throwable) {
                Log.w(TAG, "ask: ${e.message}")
                null
            }
            Log.i(TAG, "frames=${shots.size} ms=${System.currentTimeMillis() - t0} ok=${answer != null}")
            // A failed send means the client has gone, so it is ignored.
            try {
                val out = Message.obtain(null, VisionJudge.MSG_RESULT, id, 0)
                // A null answer is stored as a null string, which the client passes on as null.
                out.data = Bundle().apply { putString(VisionJudge.KEY_ANSWER, answer) }
                reply.send(out)
            } catch (_: Exception) {
            }
        }

        private fun warmEngine(service: VisionJudgeService) {
            // A failed warm-up is only logged.
            runCatching { service.ensureEngine() }
                .onFailure { Log.w(TAG, "warm: ${it.message}") }
        }
    }
}

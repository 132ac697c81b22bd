/*
 * Stand-in for LiteRT-LM (com.google.ai.edge.litertlm), Google's on-device language-model engine,
 * which is not served here. Only the members the app calls exist. The engine loads nothing but
 * checks the model file like the real one (missing or empty file: initialize throws). Its reply
 * follows from the input and no model:
 *  - a prompt that asks for "VERDICT:" (the vision judge) is judged on its quoted text (the screen
 *    text and the viewer's note) as the rules ask: a look-only word (dance, outfit...) gives BLOCK,
 *    a topic (lesson, interview...) with frames gives ALLOW, no text at all BLOCK, else UNSURE;
 *  - any other prompt (the unlock gate's "Prośba: … ->") gets KONKRET when the request has at
 *    least 10 distinct words of three letters or more, else OGOLNIK.
 */
package com.google.ai.edge.litertlm

import java.io.File

sealed class Backend {
    class CPU : Backend()
}

sealed class Content {
    class Text(val text: String) : Content()
    class ImageBytes(val bytes: ByteArray) : Content()
}

class Contents(val contents: List<Content>) {
    companion object {
        fun of(text: String) = Contents(listOf(Content.Text(text)))
        fun of(contents: List<Content>) = Contents(contents)
    }
}

class SamplerConfig(val topK: Int, val topP: Double, val temperature: Double, val seed: Int)

class ThinkingConfig(val enableThinking: Boolean)

class ConversationConfig(
    val systemInstruction: Contents? = null,
    val samplerConfig: SamplerConfig? = null,
    val thinkingConfig: ThinkingConfig? = null,
)

class EngineConfig(
    val modelPath: String,
    val backend: Backend,
    val visionBackend: Backend? = null,
    val maxNumTokens: Int? = null,
    val maxNumImages: Int? = null,
    val cacheDir: String? = null,
)

object ExperimentalFlags {
    var visualTokenBudget: Int = 0
}

class Message(val contents: Contents)

class Conversation internal constructor(private val engine: Engine) : AutoCloseable {
    fun sendMessage(text: String): Message = sendMessage(Contents.of(text))

    fun sendMessage(message: Contents): Message {
        check(engine.ready) { "Engine not initialized" }
        val text = message.contents.filterIsInstance<Content.Text>().joinToString("\n") { it.text }
        val images = message.contents.count { it is Content.ImageBytes }
        val reply = if ("VERDICT:" in text) {
            val quoted = text.substringBefore("Answer in exactly").lowercase()
            val screen = quoted.substringAfter("\"\"\"").substringBefore("\"\"\"").trim()
            val look = listOf("taniec", "dance", "trend", "outfit", "bikini", "twerk", "lip-sync").firstOrNull { it in quoted }
            val topic = listOf("lekcj", "lesson", "poradnik", "tutorial", "wywiad", "interview", "kurs", "nauka", "news").firstOrNull { it in quoted }
            when {
                look != null -> "VERDICT: BLOCK\nREASON: \"$look\" is about looks."
                topic != null && images > 0 -> "VERDICT: ALLOW\nREASON: the video is about a topic (\"$topic\")."
                screen.isEmpty() -> "VERDICT: BLOCK\nREASON: nothing in $images frame(s) shows any substance."
                else -> "VERDICT: UNSURE\nREASON: $images frame(s) and the text do not settle it."
            }
        } else {
            val request = text.substringAfter("Pro\u015bba:").substringBeforeLast("->")
            val words = request.lowercase().split(Regex("\\W+")).filter { it.length >= 3 }.toSet()
            if (words.size >= 10) "KONKRET" else "OGOLNIK"
        }
        return Message(Contents.of(reply))
    }

    override fun close() {}
}

class Engine(private val config: EngineConfig) : AutoCloseable {
    internal var ready = false
        private set

    fun initialize() {
        val model = File(config.modelPath)
        check(model.isFile && model.length() > 0) { "Model file not found: ${config.modelPath}" }
        ready = true
    }

    fun createConversation(config: ConversationConfig = ConversationConfig()): Conversation = Conversation(this)

    override fun close() {
        ready = false
    }
}

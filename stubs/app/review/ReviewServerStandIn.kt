/*
 * Stands in for the remote AI review API (api.example/review) that deepReviewCall posts to; not that
 * service. A tiny HTTP server on this machine whose verdict follows from the request: "allow" when
 * the screen text, OCR, the user's hint or the chat names a topic (lesson, tutorial, interview...)
 * and nothing names a look-only trend (dance, outfit...), else "block". Evidence seen only in the
 * user's words gives user_claim "lenient" and a low confidence. A request with no frames gets 400.
 * start() returns the base URL to put into the system property "renrerio.api.url".
 */
package app.review

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONObject

object ReviewServerStandIn {

    private val TOPIC = listOf("lekcj", "lesson", "poradnik", "tutorial", "wywiad", "interview", "wykład", "lecture",
        "kurs", "course", "nauka", "science", "przepis", "recipe", "historia", "history", "wiadomości", "news")
    private val LOOK = listOf("taniec", "dance", "trend", "outfit", "bikini", "twerk", "lip-sync", "grwm", "sexy")

    private var server: HttpServer? = null

    @Synchronized
    fun start(): String {
        val s = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also { s ->
            s.createContext("/review") { ex ->
                val reply = answer(JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8)))
                val bytes = (reply ?: JSONObject().put("error", "no frames")).toString().toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(if (reply != null) 200 else 400, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            s.start()
            server = s
        }
        return "http://127.0.0.1:${s.address.port}"
    }

    @Synchronized
    fun stop() { server?.stop(0); server = null }

    private fun answer(req: JSONObject): JSONObject? {
        val frames = req.optJSONArray("frames")?.length() ?: 0
        if (frames == 0) return null
        val screen = (req.optString("text") + " " + req.optString("ocr")).lowercase()
        val history = req.optJSONArray("history")
        val user = (req.optString("hint") + " " + (0 until (history?.length() ?: 0))
            .joinToString(" ") { history!!.getJSONObject(it).optString("content") }).lowercase()
        val topicOnScreen = TOPIC.firstOrNull { it in screen }
        val topic = topicOnScreen ?: TOPIC.firstOrNull { it in user }
        val look = LOOK.firstOrNull { it in screen || it in user }
        val allow = topic != null && look == null
        val message = when {
            look != null -> "Na ekranie jest „$look” — to film o wyglądzie. Blokuję."
            allow -> "Film dotyczy tematu („$topic”), nie wyglądu. Zostawiam go."
            else -> "W $frames klatkach i napisach nie widać żadnego tematu. Blokuję."
        }
        return JSONObject()
            .put("verdict", if (allow) "allow" else "block")
            .put("confidence", if (allow && topicOnScreen == null) 0.6 else 0.85)
            .put("message", message)
            .put("description", "$frames klatek z ${req.optString("app")}")
            .put("user_claim", if (allow && topicOnScreen == null) "lenient" else "none")
    }
}

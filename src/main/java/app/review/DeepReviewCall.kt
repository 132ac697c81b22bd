/*
 * Builds a JSON request from the frames, local scores, hint and recent chat history, POSTs it to
 * the review endpoint and maps the answer to a DeepReviewReply. One connection is opened, written,
 * read and always disconnected in finally. Any non-2xx status, unparsable body or network failure
 * becomes a reply from the single-message constructor, so the caller gets a reply rather than an
 * exception once the request stage starts.
 */
package app.review

import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

// Wysyła klatki + kontekst decyzji lokalnej i historię czatu do /review.
// Zwraca werdykt (block/allow, inaczej "error") z pewnością, komunikatem, opisem i polem user_claim.
// Przy błędzie HTTP albo braku połączenia zwraca odpowiedź błędu z komunikatem.
suspend fun deepReviewCall(
    framesB64: List<String>?,
    app: String?,
    text: String?,
    ocr: String?,
    localGirl: Float,
    localProv: Float,
    hint: String?,
    history: List<ChatMessage2> = emptyList()
): DeepReviewReply {
    // The body is built before the try block, so an exception here reaches the caller instead of
    // becoming an error reply.
    val body = JSONObject()
    body.put("frames", JSONArray(framesB64))
    body.put("app", app)
    body.put("text", text)
    body.put("ocr", ocr)
    body.put("local_girl", localGirl.toDouble())
    body.put("local_prov", localProv.toDouble())
    body.put("hint", hint)
    // Do 8 wiadomości bieżącej rozmowy czatu.
    body.put(
        "history",
        JSONArray().apply {
            @Suppress("UNCHECKED_CAST")
            for (m in history.takeLast(8)) {
                put(JSONObject().put("role", m.role).put("content", m.content))
            }
        }
    )

    // This is declared outside try so that finally can disconnect the connection, even after the
    // early return for a non-2xx status.
    var conn: HttpURLConnection? = null
    return try {
        conn = (URL((System.getProperty("renrerio.api.url") ?: "https://api.example") + "/review").openConnection() as HttpURLConnection)
        conn.requestMethod = "POST"
        conn.connectTimeout = 8000
        conn.readTimeout = 25000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }

        val code = conn.responseCode
        val stream: InputStream? = if (code in 200..299) conn.inputStream else conn.errorStream
        val raw = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        if (code !in 200..299) {
            return DeepReviewReply("AI nie odpowiada (błąd ${code}).")
        }
        val json = JSONObject(raw)
        // Case is folded first, so "BLOCK" becomes "block". Any other value, or a missing field,
        // collapses to "error".
        val verdictRaw = json.optString("verdict", "error").lowercase()
        val verdict = when (verdictRaw) {
            "block", "allow" -> verdictRaw
            else -> "error"
        }
        DeepReviewReply(
            verdict = verdict,
            confidence = json.optDouble("confidence", 0.5).toFloat(),
            message = json.optString("message", ""),
            description = json.optString("description", ""),
            userClaim = json.optString("user_claim", "none")
        )
    } catch (e: Exception) {
        // This is also reached when a 2xx body is not valid JSON, including an empty one, so a
        // parse error shows the same no-connection message.
        DeepReviewReply("Brak połączenia z AI. Sprawdź internet.")
    } finally {
        conn?.disconnect()
    }
}

/*
 * Stands in for the Stripe checkout payment server (pay.shop.example/sf) that SymeVan talks to; not
 * Stripe. A tiny HTTP server on this machine: POST /sf/create.php opens a session
 * {"id":"cs_local_N","url":"https://checkout.stripe.example/c/pay/cs_local_N"} and
 * GET /sf/status.php?id= answers it as never paid and still open, so no units are ever credited.
 * start() returns the base URL to put into the system property "renrerio.pay.url".
 */
package app.core

import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

object PayServerStandIn {

    private var server: ServerSocket? = null
    private val sessions = AtomicInteger()

    @Synchronized
    fun start(): String {
        val socket = server ?: ServerSocket(0, 50, InetAddress.getLoopbackAddress()).also { s ->
            server = s
            Thread {
                while (!s.isClosed) {
                    try { s.accept().use { answer(it) } } catch (_: Exception) {}
                }
            }.apply { isDaemon = true }.start()
        }
        return "http://127.0.0.1:${socket.localPort}/sf"
    }

    private fun answer(client: java.net.Socket) {
        val input = client.getInputStream().bufferedReader()
        val path = input.readLine()?.split(" ")?.getOrNull(1) ?: ""
        var length = 0
        while (true) {
            val line = input.readLine() ?: break
            if (line.isEmpty()) break
            if (line.startsWith("Content-Length:", true)) length = line.substringAfter(':').trim().toInt()
        }
        val body = CharArray(length).also { if (length > 0) input.read(it) }
        val reply = when {
            path.startsWith("/sf/create.php") -> {
                val units = JSONObject(String(body)).optInt("units")
                val id = "cs_local_${sessions.incrementAndGet()}"
                JSONObject().put("id", id).put("url", "https://checkout.stripe.example/c/pay/$id").put("units", units)
            }
            path.startsWith("/sf/status.php") -> JSONObject().put("paid", false).put("open", true).put("units", 0).put("minutes", 0)
            else -> null
        }
        val out = client.getOutputStream()
        val text = reply?.toString() ?: ""
        val status = if (reply != null) "200 OK" else "404 Not Found"
        out.write("HTTP/1.1 $status\r\nContent-Type: application/json\r\nContent-Length: ${text.toByteArray().size}\r\nConnection: close\r\n\r\n$text".toByteArray())
        out.flush()
    }
}

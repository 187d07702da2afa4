// Stand-in for the radio backend, which can't be reached from here: a small local HTTP server that
// serves, from the data files beside it, the channel list, each channel's info page (cp.do?id=),
// the "stream.rcs" addresses that redirect to a stream, and the streams themselves. RadioRepository
// reaches it when the system property "radio.backend" holds its address (see `address`).
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress

class RadioBackend(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val address: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/example-bucket/list/full_radio_v2.json") { send(it, 200, "application/json", text("channels.json")) }
        server.createContext("/radio/cp.do") { exchange ->
            val id = exchange.requestURI.query.orEmpty().substringAfter("id=", "")
            val info = JSONObject(String(text("channel-info.json"))).optJSONObject(id)
            if (info == null) send(exchange, 404, "text/plain", "no such channel".toByteArray())
            else send(exchange, 200, "application/json", info.toString().toByteArray())
        }
        server.createContext("/stream.rcs/") { exchange ->
            exchange.responseHeaders.add("Location", "$address/files/" + exchange.requestURI.path.substringAfterLast('/'))
            send(exchange, 302, "text/plain", ByteArray(0))
        }
        server.createContext("/files/") { exchange ->
            val name = exchange.requestURI.path.substringAfterLast('/')
            val type = when (name.substringAfterLast('.')) { "wav" -> "audio/wav"; "png" -> "image/png"; else -> "text/plain" }
            if (data(name).isEmpty()) send(exchange, 404, "text/plain", "no such file".toByteArray())
            else send(exchange, 200, type, data(name))
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun data(name: String): ByteArray =
        RadioBackend::class.java.getResourceAsStream("data/$name")?.readBytes() ?: ByteArray(0)

    /** A text file with each "$BACKEND" in it replaced by this server's address. */
    private fun text(name: String) = String(data(name)).replace("\$BACKEND", address).toByteArray()

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
        exchange.close()
    }
}

// Stand-in for the radio backend, which can't be reached from here: a small local HTTP server that
// serves, from the data files beside it, the channel list, each channel's info page (cp.do?id=),
// the "stream.rcs" addresses that redirect to a stream, and the streams themselves: a live stream
// is a WAV file's sound repeated at its own pace, for ten minutes at most. RadioRepository
// reaches it when the system property "radio.backend" holds its address (see `address`).
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors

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
            exchange.responseHeaders.add("Location", "$address/live/" + exchange.requestURI.path.substringAfterLast('/'))
            send(exchange, 302, "text/plain", ByteArray(0))
        }
        server.createContext("/files/") { exchange ->
            val name = exchange.requestURI.path.substringAfterLast('/')
            val type = when (name.substringAfterLast('.')) { "wav" -> "audio/wav"; "png" -> "image/png"; else -> "text/plain" }
            if (data(name).isEmpty()) send(exchange, 404, "text/plain", "no such file".toByteArray())
            else send(exchange, 200, type, data(name))
        }

        server.createContext("/live/") { exchange ->
            val wav = data(exchange.requestURI.path.substringAfterLast('/'))
            if (wav.size <= 44) return@createContext send(exchange, 404, "text/plain", "no such stream".toByteArray())
            val byteRate = ByteBuffer.wrap(wav, 28, 4).order(ByteOrder.LITTLE_ENDIAN).int
            val sound = wav.copyOfRange(44, wav.size)
            val header = wav.copyOfRange(0, 44)
            ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(40, byteRate * 600).putInt(4, byteRate * 600 + 36)
            exchange.responseHeaders.add("Content-Type", "audio/wav")
            exchange.sendResponseHeaders(200, 0)
            try {
                exchange.responseBody.use { out ->
                    out.write(header)
                    val chunk = byteRate / 10
                    for (i in 0 until 6000) {
                        out.write(sound, (i * chunk) % (sound.size - chunk + 1), chunk)
                        out.flush()
                        Thread.sleep(100)
                    }
                }
            } catch (e: IOException) {
                // the player hung up
            }
            exchange.close()
        }
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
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

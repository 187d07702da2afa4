package app.network

import g.b.c_2
import g.b.d
import j.b0
import j.d0
import j.e0
import j.h0
import j.j_2
import j.k_2
import j.x
import j.y
import java.io.IOException
import java.util.ArrayList
import java.util.Collections

/**
 * Sends a GET request to [url] with the given headers and passes the response, or the failure,
 * to the emitter unless it has been disposed.
 */
class HttpRequestObservable<T>(@JvmField val client: b0, @JvmField val headers: Map<String, String>, @JvmField val url: String): d<h0> {
    override fun a(emitter: c_2<h0>) {
        // Setup metadata
        val requestHeaders = ArrayList<String>(20)
        for ((key, value) in headers) {
            x.b(key)
            x.a(value, key)
            // Stored as a flat list of alternating name and value, with each value trimmed.
            requestHeaders.add(key)
            requestHeaders.add(value.trim())
        }

        // Setup request
        val requestBuilder = e0.a_2()
        var requestUrl = url
        // WebSocket schemes are requested over HTTP(S)
        if (requestUrl.regionMatches(0, "ws:", 0, 3, true)) {
            requestUrl = "http:${requestUrl.substring(3)}"
        } else if (requestUrl.regionMatches(0, "wss:", 0, 4, true)) {
            requestUrl = "https:${requestUrl.substring(4)}"
        }
        requestBuilder.a(y.c(requestUrl))
        val headerBuilder = x.a_2()
        // Copies those pairs in order into the builder's list.
        Collections.addAll(headerBuilder.a, *requestHeaders.toTypedArray())
        requestBuilder.c = headerBuilder
        requestBuilder.a("GET", null)

        try {
            (client.a(requestBuilder.a()) as d0).a(ResponseCallback(emitter))
        } catch (e: IOException) {
            // A failure is forwarded only while the emitter is not disposed.
            if (!(emitter as g.b.l.e.a.b.a_2<h0>).b()) {
                emitter.a(e)
            }
        }

    }

    /**
     * Callback that forwards the response or the failure to the emitter unless it has been disposed
     */
    class ResponseCallback(@JvmField val emitter: c_2<h0>) : k_2 {

        override fun a(call: j_2, e: IOException) {
            if (!(emitter as g.b.l.e.a.b.a_2<h0>).b()) {
                emitter.a(e)
            }
        }

        override fun a(call: j_2, response: h0) {
            if (!(emitter as g.b.l.e.a.b.a_2<h0>).b()) {
                emitter.a(response)
            }
        }
    }

}

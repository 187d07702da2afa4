package app.network

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.ArrayList

/**
 * Sends a GET request to [url] with the given headers and passes the response, or the failure,
 * to the emitter unless it has been disposed.
 */
class HttpRequestObservable<T>(@JvmField val client: OkHttpClient, @JvmField val headers: Map<String, String>, @JvmField val url: String): ObservableOnSubscribe<Response> {
    override fun subscribe(emitter: ObservableEmitter<Response>) {
        // Setup metadata
        val requestHeaders = ArrayList<String>(20)
        for ((key, value) in headers) {
            // Stored as a flat list of alternating name and value, with each value trimmed.
            requestHeaders.add(key)
            requestHeaders.add(value.trim())
        }

        // Setup request
        val requestBuilder = Request.Builder()
        var requestUrl = url
        // WebSocket schemes are requested over HTTP(S)
        if (requestUrl.regionMatches(0, "ws:", 0, 3, true)) {
            requestUrl = "http:${requestUrl.substring(3)}"
        } else if (requestUrl.regionMatches(0, "wss:", 0, 4, true)) {
            requestUrl = "https:${requestUrl.substring(4)}"
        }
        requestBuilder.url(HttpUrl.get(requestUrl))
        // Copies those pairs in order into the builder's list.
        requestBuilder.headers(Headers.of(*requestHeaders.toTypedArray()))
        requestBuilder.method("GET", null)

        try {
            client.newCall(requestBuilder.build()).enqueue(ResponseCallback(emitter))
        } catch (e: IOException) {
            // A failure is forwarded only while the emitter is not disposed.
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }

    }

    /**
     * Callback that forwards the response or the failure to the emitter unless it has been disposed
     */
    class ResponseCallback(@JvmField val emitter: ObservableEmitter<Response>) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            if (!emitter.isDisposed) {
                emitter.onError(e)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            if (!emitter.isDisposed) {
                emitter.onNext(response)
            }
        }
    }

}

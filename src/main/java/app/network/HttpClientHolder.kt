package app.network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class HttpClientHolder {

    companion object {
        /**
         * Creates a new [OkHttpClient] from the default client settings with the given timeout in seconds.
         */
        fun createClient(readTimeoutSeconds: Long): OkHttpClient {
            val defaultClient = OkHttpClient()
            val builder = defaultClient.newBuilder()
            // Only the read timeout changes, and it takes the given seconds. Every other setting comes from a
            // default client. Each call builds a new client.
            builder.readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            return builder.build()
        }

    }
}
